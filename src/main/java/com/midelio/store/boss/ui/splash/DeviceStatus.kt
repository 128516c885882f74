/*
 * Holds a device's enterprise, store and device identifiers with binding and registration flags,
 * read and written through DeviceStatusSerializer.
 */
package com.midelio.store.boss.ui.splash

import kotlinx.serialization.Serializable

@Serializable(with = DeviceStatusSerializer::class)
data class DeviceStatus(
    val enterpriseGuid: String = "",
    val storeNo: String = "",
    val storeGuid: String = "",
    val storeName: String = "",
    val deviceNo: String = "",
    val deviceGuid: String = "",
    val binding: Boolean = false,
    val register: Boolean = false,
)
