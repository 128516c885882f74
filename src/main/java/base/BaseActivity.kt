package base

import androidx.appcompat.app.AppCompatActivity

/**
 * 页面基类（AppCompat 页面，可 setContent 使用 Compose）
 */
open class BaseActivity : AppCompatActivity()
