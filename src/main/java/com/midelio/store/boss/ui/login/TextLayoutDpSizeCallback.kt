/*
 * Converts a text layout's measured pixel width and height into Dp with the given density and
 * writes both into shared states; the stored mode does not change the result.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

class TextLayoutDpSizeCallback(
    private val density: Density,
    private val widthDp: MutableState<Dp>,
    private val heightDp: MutableState<Dp>,
    private val mode: Int
) : (TextLayoutResult) -> Unit {

    // 各模式下的处理相同：把文字布局的宽高换算成Dp
    override fun invoke(result: TextLayoutResult) {
        widthDp.value = with(density) { result.size.width.toDp() }
        heightDp.value = with(density) { result.size.height.toDp() }
    }

}
