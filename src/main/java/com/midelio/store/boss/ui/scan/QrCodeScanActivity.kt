/*
 * Shows a full-screen ZXing scanner view, takes one decoded result, returns its text to the caller
 * as the "SCAN_RESULT" extra with RESULT_OK, and closes. The camera preview is started directly in
 * onCreate when permission is already held; otherwise the permission launcher asks for it and
 * starts the preview once it is granted. onResume and onPause resume and pause the preview, so the
 * camera runs only while the screen is in front.
 */
package com.midelio.store.boss.ui.scan

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * 二维码扫描页面
 * 使用 ZXing 原生 API 进行二维码扫描
 */
class QrCodeScanActivity : AppCompatActivity() {

    private lateinit var barcodeView: DecoratedBarcodeView

    private var scanning = false

    // 注册权限请求启动器
    private val cameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            startScan()
        }
    }

    companion object {
        private const val TAG = "QrCodeScanActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = DecoratedBarcodeView(this)
        // Passing null clears the view's default status text.
        barcodeView.setStatusText(null)
        setContentView(barcodeView)

        // 扫描结果回调：返回扫描内容并关闭页面
        barcodeView.decodeSingle { result ->
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", result.toString()))
            finish()
        }

        if (ContextCompat.checkSelfPermission(this, CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            // If the user denies, the callback does nothing and the view stays without a preview.
            cameraPermissionLauncher.launch(CAMERA)
        }
    }

    private fun startScan() {
        barcodeView.barcodeView.resume()
        scanning = false
        LogUtils.d(TAG, "开始扫描二维码")
    }

    override fun onResume() {
        super.onResume()
        if (::barcodeView.isInitialized) {
            // Resumes only when permission is already held; a first-time grant starts the preview
            // through the launcher callback instead.
            if (ContextCompat.checkSelfPermission(this, CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                startScan()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (::barcodeView.isInitialized) {
            barcodeView.barcodeView.pause()
            LogUtils.d(TAG, "停止扫描二维码")
        }
    }
}
