/*
 * Shows an HTML page bundled in the app's assets in a full-screen WebView. onCreate hides the
 * system bars and keeps the screen on. It then checks the requested file name, falling back to a
 * default page, configures the WebView and loads the asset URL. Focus changes reapply the hidden
 * bars, and Back first walks the WebView history. onDestroy releases the WebView behind a guard,
 * because the lateinit field is only set partway through onCreate.
 */
package com.midelio.store.boss.ui.login

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.R

class UserAgreementActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The controller picks its implementation by API level. The same block is repeated in
        // onWindowFocusChanged, so change both together.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.statusBars())
        controller.hide(WindowInsetsCompat.Type.navigationBars())
        // Swiping from an edge shows the bars briefly, and they hide again without any app code.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Keeps the display awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        enableEdgeToEdge()
        
        // 获取传递的HTML文件参数
        val htmlFile = intent.getStringExtra("extra_html_file")
            ?.takeIf { isAssetPath(it) } ?: "ZXB_PrivacyPolicy.html"
        
        LogUtils.d("UserAgreementActivity", "打开页面，加载文件: $htmlFile")
        
        // The layout must be set before the findViewById calls below, which throw via !! if
        // btn_back or web_view is missing.
        setContentView(R.layout.activity_user_agreement)

        // 初始化返回按钮
        findViewById<View>(R.id.btn_back)!!.setOnClickListener {
            // Routes through the override below, so the button also steps back through web history
            // first.
            onBackPressed()
        }

        // 初始化WebView
        webView = findViewById(R.id.web_view)!!
        
        // 允许WebView在应用内跳转
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false // 不拦截，让WebView自己处理
            }
        }
        
        // 设置WebView配置
        webView.webChromeClient = WebChromeClient()
        
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false) // 禁用双指缩放支持
        webSettings.builtInZoomControls = true // 启用双指进行内置缩放控件但不显示下方放大缩小按钮
        webSettings.displayZoomControls = false // 隐藏下方放大缩小按钮
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true // 允许访问本地资源
        webSettings.allowContentAccess = true // 允许访问内容提供器
        webSettings.userAgentString = webSettings.userAgentString + " AndroidApp" // 标识为Android应用
        
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        
        // 设置文本编码
        webSettings.defaultTextEncodingName = "UTF-8"
        
        // 启用图片加载
        webSettings.loadsImagesAutomatically = true
        
        // 加载本地HTML文件
        val fileUrl = "file:///android_asset/$htmlFile"
        webView.loadUrl(fileUrl)
    }

    /**
     * Decodes percent escapes, splits on both slash kinds and rejects the name if any trimmed
     * segment is ".."; empty names also fail. Example: "%2E%2E/x.html" decodes to "../x.html" and
     * gives segments ".." and "x.html", so the check returns false and onCreate uses the default
     * page instead.
     */
    private fun isAssetPath(name: String): Boolean {
        if (name.isEmpty()) return false
        val segments = Uri.decode(name).split('/', '\\')
        return segments.none { it.trim() == ".." }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on gaining focus, so bars the system showed while focus was elsewhere are
        // hidden again.
        if (hasFocus) {
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.hide(WindowInsetsCompat.Type.statusBars())
            controller.hide(WindowInsetsCompat.Type.navigationBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onBackPressed() {
        // Falls back to the default Back handling only once the WebView has no history left.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            webView.destroy()
        }
        super.onDestroy()
    }
}
