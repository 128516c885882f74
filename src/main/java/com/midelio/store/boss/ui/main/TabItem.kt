package com.midelio.store.boss.ui.main

/**
 * 标签页项数据类
 * @param title 标签页标题
 * @param iconNormal 普通状态图标资源ID
 * @param iconSelected 选中状态图标资源ID
 * @param url WebView要加载的URL
 */
data class TabItem(val title: String, val iconNormal: Int, val iconSelected: Int, val url: String)
