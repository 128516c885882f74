package com.midelio.store.boss.ui.splash

import kotlinx.coroutines.CoroutineScope

// 该副作用当前不执行任何操作
internal suspend fun splashScreenEffect3(scope: CoroutineScope) {
}
