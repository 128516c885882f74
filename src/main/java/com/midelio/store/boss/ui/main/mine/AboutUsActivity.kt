/*
 * Shows AboutUsScreen as this activity's entire Compose content, with no fields or intent extras
 * read.
 */
package com.midelio.store.boss.ui.main.mine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * About Us 页面
 */
class AboutUsActivity : ComponentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate so the activity is initialised before its content is set.
    setContent {
      AboutUsScreen()
    }
  }

}
