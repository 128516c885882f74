/*
 * Hosts the login screen with edge-to-edge drawing and Compose content from LoginActivityContent;
 * openMain swaps it for the main screen.
 */
package com.midelio.store.boss.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.ui.components.asComposable
import com.midelio.store.boss.ui.main.MainActivity

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // enableEdgeToEdge runs after super.onCreate and before any content is set.
        enableEdgeToEdge()
        
        LogUtils.d("LoginActivity", "打开登录页")
        
        setContent {
            LoginActivityContent(this, 1).asComposable()()
        }
    }

    /**
     * 登录成功：进入主页并关闭登录页
     */
    fun openMain() {
        // Main is started before finish, so the login page is gone from the back stack and Back
        // from main cannot return to it.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
