/*
 * Handles an agreement or update dialog action by an integer mode, either recording or clearing
 * acceptance, and showing or hiding the dialog through two shared Compose states.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.MutableState
import app.network.api.VersionInfo
import app.account.AgreementPrefs

class AgreementActionCallback(
    private val acceptedState: MutableState<Any?>,
    private val dialogVisibleState: MutableState<Boolean>,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0, 2 -> {
                acceptedState.value = true
                // The stored flag outlasts this state, while mode 1 clears only the in-memory
                // value and not the stored one.
                AgreementPrefs.spUtils.put("user_agreement_accepted", true)
                dialogVisibleState.value = false
            }
            1 -> {
                acceptedState.value = false
                dialogVisibleState.value = true
            }
            else -> {
                // 此模式下第一个状态保存的是版本信息，非强制更新时才关闭弹窗
                val versionInfo = (acceptedState.value as VersionInfo?)!!
                if (versionInfo.isForceUpdate != 1) {
                    dialogVisibleState.value = false
                }
            }
        }
    }

}
