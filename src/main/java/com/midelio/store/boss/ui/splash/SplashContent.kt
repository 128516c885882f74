/*
 * Draws a white, full-screen column with the 80 dp app icon and the app name as one block,
 * centered both ways. It is an extension on SplashActivity, so callers need a SplashActivity
 * receiver to compose it.
 */
package com.midelio.store.boss.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midelio.store.boss.R

/**
 * 启动页内容：权限授予后显示应用图标与名称，直到跳转到登录页或主页。
 * onShowPermissionRationale(deniedList, message) 留给需要说明权限的调用方。
 */
@Composable
fun SplashActivity.SplashContent(onShowPermissionRationale: (List<String>, String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The content description equals the visible name, so a screen reader announces the icon
        // as the app name.
        Image(
            painter = painterResource(R.drawable.icon_holder),
            contentDescription = "掌小宝",
            modifier = Modifier.size(80.dp)
        )
        // 16 dp separates the icon from the name, and Arrangement.Center centers icon, gap and
        // text together.
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = "掌小宝", color = Color(0xFF333333), fontSize = 20.sp)
    }
}
