/*
 * Builds a 44dp input box in three layers. The outer box draws the background and the focus border
 * and takes clicks. An inner BasicTextField edits its own TextFieldValue. An overlay row draws the
 * leading icon, the placeholder and the clear and trailing buttons on top. Typed text goes out
 * through onValueChange, and the caller's value comes back through a keyed effect that rebuilds
 * the internal state only when the two differ. One focus requester ties the outer click, the field
 * and the clear button to the same focus target.
 */
package com.midelio.store.boss.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Single-line field whose placeholder and icons are overlaid; by default, clearing sends an empty
 * string through onValueChange.
 */
@Composable
fun ClearableTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    isClearable: Boolean = false,
    onClear: () -> Unit = { onValueChange("") },
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // Remembered, so the outer click, the inner field and the clear button all move focus to the
    // same field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Set by the inner field's focus callback; drives the border and the clear button's
    // visibility.
    val isFocused = remember { mutableStateOf(false) }
    // When unfocused the border is 0dp and transparent, so only the grey background shows; focus
    // swaps in the 1dp outline.
    val borderWidth = if (isFocused.value) 1.dp else 0.dp
    val borderColor = if (isFocused.value) Color(0xFF157FF0) else Color.Transparent // 蓝色边框

    // Remembered so clickable keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // 保持 newValue 为可变状态
    val newValue = remember { mutableStateOf(TextFieldValue(value)) }

    // 根据 isPassword 参数确定是否应用 PasswordVisualTransformation
    val visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None

    // 更新 newValue 当外部 value 变化时
    LaunchedEffect(value) {
        // Rebuilds the internal field state only when the outer string differs from it, so text
        // fed back from onValueChange keeps the cursor where it is.
        if (newValue.value.text != value) newValue.value = TextFieldValue(value)
    }

    // Clicking anywhere in the 44dp box focuses the inner field, with no ripple.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(Color(0xFFFAFAFA), shape = MaterialTheme.shapes.medium)
            .border(borderWidth, borderColor, shape = MaterialTheme.shapes.medium)
            .focusable(true)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { focusRequester.requestFocus() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Text starts past the leading icon: 16dp row padding + 24dp icon + 8dp spacer = 48dp;
        // with no icon only the 16dp side padding applies.
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(horizontal = if (leadingIcon != null) 48.dp else 16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The field keeps selection and cursor in the internal TextFieldValue and sends only
            // the plain text outward. Password mode masks only what is displayed, so onValueChange
            // still gets the real characters. When the caller passes back a different string, the
            // effect above builds a new TextFieldValue, which puts the cursor at position 0.
            BasicTextField(
                value = newValue.value,
                onValueChange = { newVal ->
                    newValue.value = newVal
                    onValueChange(newVal.text)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused.value = it.isFocused },
                enabled = true,
                readOnly = false,
                textStyle = MaterialTheme.typography.bodySmall,
                singleLine = true,
                visualTransformation = visualTransformation,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary)
            )
        }

        // Drawn after the text field, so the placeholder and icons are layered over it at the same
        // 44dp height.
        Row(
            modifier = Modifier
                .matchParentSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 24dp box and 8dp spacer here must add up with the 16dp row padding to the 48dp
            // text padding above. Changing one size without the other puts the typed text out of
            // line with the placeholder.
            if (leadingIcon != null) {
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.Center
                ) { leadingIcon() }
                Spacer(modifier = Modifier.size(8.dp))
            }

            // Weight 1 gives the placeholder all the width left between the leading icon and the
            // fixed 40dp button slot.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder follows the outer value, not the internal field state.
                if (value.isEmpty()) {
                    // Uses the same bodySmall style as the field, only grey, so the placeholder
                    // sits where typed text would start.
                    Text(
                        text = placeholder,
                        style = MaterialTheme.typography.bodySmall.copy(color = Color.Gray),
                    )
                }

            }

            // 右侧按钮区域（包含清空按钮和可选的自定义按钮）
            Box(
                modifier = Modifier.size(40.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                // Declaration order puts the clear button to the left of the trailing icon, both
                // pushed to the end of the slot.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clear button shows only while clearable, non-empty and focused; focus is
                    // requested again after clearing so the field stays active.
                    if (isClearable && value.isNotEmpty() && isFocused.value) {
                        // By default onClear sends an empty string through onValueChange. A custom
                        // onClear replaces that, and the button hides only once the caller's value
                        // is empty. The icon is a Java-held lambda, cast to a composable by
                        // asComposable.
                        IconButton(
                            onClick = {
                                onClear()
                                focusRequester.requestFocus()
                            },
                            modifier = Modifier.size(24.dp)
                        ) { ClearIconComposables.clearIconLambda.asComposable()() }
                    }
                    // The trailing icon shares the fixed 40dp slot with the clear button.
                    trailingIcon?.invoke()
                }
            }
        }
    }
}
