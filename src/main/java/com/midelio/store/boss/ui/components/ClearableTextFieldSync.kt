/*
 * Writes an external string into a TextFieldValue state only when the text differs, keeping the
 * other fields of the current value.
 */
package com.midelio.store.boss.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

/**
 * 同步外部 text 与 TextFieldValue（用于 ClearableTextField 内部 LaunchedEffect）。
 */
suspend fun CoroutineScope.syncTextFieldValue(value: String, textFieldValueState: MutableState<TextFieldValue>) {
    if (value != textFieldValueState.value.text) {
        // copy replaces only the text, so the existing selection and composition carry over.
        textFieldValueState.value = textFieldValueState.value.copy(text = value)
    }
}
