package com.midelio.store.boss.ui.login

/** 登录方式：手机号登录 / 账号登录 */
enum class LoginMode { PHONE, ACCOUNT }
