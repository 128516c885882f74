package com.midelio.store.boss.ui.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import com.blankj.utilcode.util.LogUtils
import d.r_2
import j.l_2

class LoginActivity : l_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // r_2.a(this) runs after super.onCreate and before any content is set.
        r_2.a(this)
        
        LogUtils.d("LoginActivity", "打开登录页")
        
        setContent {
            LoginActivityContent(Modifier)
        }
    }

}
