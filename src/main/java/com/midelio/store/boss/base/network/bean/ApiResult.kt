package com.midelio.store.boss.base.network.bean

/** The request result under its original package name: the one [app.network.response.ApiResult]. */
typealias ApiResult<T> = app.network.response.ApiResult<T>
