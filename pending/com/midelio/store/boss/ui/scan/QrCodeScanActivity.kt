package com.midelio.store.boss.ui.scan

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.x0_2
import com.blankj.utilcode.util.LogUtils
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import f.c_2
import j.l_2
import m0.d_2

/**
 * 二维码扫描页面
 * 使用 ZXing 原生 API 进行二维码扫描
 */
class QrCodeScanActivity : l_2() {

    /**
     * The scanned text is returned under the key SCAN_RESULT, so callers must read that same key.
     */
    private lateinit var barcodeView: DecoratedBarcodeView

    private var scanning = false

    // 注册权限请求启动器
    private val cameraPermissionLauncher: c_2 = registerForActivityResult(
        x0_2(3)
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
        barcodeView.b(null)
        setContentView(barcodeView)

        // 扫描结果回调：返回扫描内容并关闭页面
        barcodeView.a { result ->
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", result.toString()))
            finish()
        }

        if (d_2.a(this, CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            // If the user refuses, nothing starts and the page stays open without setting a
            // result.
            cameraPermissionLauncher.a(CAMERA)
        }
    }

    private fun startScan() {
        barcodeView.a.c()
        scanning = false
        LogUtils.d(TAG, "开始扫描二维码")
    }

    override fun onResume() {
        super.onResume()
        // When permission is already held, this repeats the start made in onCreate, so startScan
        // runs twice on first launch.
        if (::barcodeView.isInitialized) {
            if (d_2.a(this, CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                startScan()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (::barcodeView.isInitialized) {
            barcodeView.a.g()
            LogUtils.d(TAG, "停止扫描二维码")
        }
    }
}
