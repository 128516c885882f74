/*
 * Draws a fixed-width logout confirmation card with a centered title above a row of two equal
 * buttons, cancel on the left and logout on the right. The caller supplies both click handlers.
 * The composable keeps no state of its own and does not close itself, so dismissing the dialog
 * after either tap is left to those callbacks. All texts come from string resources, so the
 * title's line count, and with it the card height, follows the active language.
 */
package com.midelio.store.boss.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midelio.store.boss.R

/**
 * 退出登录确认弹窗（Compose）
 * 尺寸：305dp x 170dp，15dp 圆角
 */
@Composable
fun LogoutDialogContent(
    onCancel: () -> Unit,
    onLogout: () -> Unit
) {
    // At least 170dp high: 50 top padding, 32 spacer, 40 buttons and 25 bottom padding (147dp)
    // leave about 23dp for one 16sp title line; a wrapped title or a larger font scale grows it.
    val dialogWidth = 305.dp
    // Passed to heightIn as a minimum, so the card can grow past 170dp but never shrinks below it.
    val dialogHeight = 170.dp
    val cornerRadius = 15.dp

    // The rounded shape is used only for the background and is not clipped, so the corners shape
    // the white fill but do not cut off children.
    Box(
        modifier = Modifier
            .width(dialogWidth)
            .heightIn(min = dialogHeight)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(cornerRadius)
            )
    ) {
        // With 24dp padding on each side of the 305dp card, the title and the button row get 257dp
        // of width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 50.dp, end = 24.dp, bottom = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Text(
                text = stringResource(R.string.logout_confirm),
                color = Color(0xFF333333),
                fontSize = 16.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )

            // The gap is fixed, so extra card height from a wrapped title appears above the
            // buttons, not as space between them.
            Spacer(modifier = Modifier.height(32.dp))

            // 按钮行：等分宽度，间距 12dp
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 取消按钮
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(
                            Color(0xFFF4F4F8),
                            RoundedCornerShape(8.dp)
                        )
                        .clickable(onClick = onCancel),
                    contentAlignment = Alignment.Center
                ) {
                    // With the 12dp spacing, each weighted box gets (257 − 12) / 2 = 122.5dp, and
                    // contentAlignment centers this label in that box.
                    Text(
                        stringResource(R.string.cancel),
                        color = Color(0xFF333333),
                        fontSize = 16.sp
                    )
                }

                // 退出登录按钮
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(
                            Color(0xFF157FF0),
                            RoundedCornerShape(8.dp)
                        )
                        .clickable(onClick = onLogout),
                    contentAlignment = Alignment.Center
                ) {
                    // The label uses the same 16sp size as the cancel label, so the two buttons
                    // differ only in fill and text color.
                    Text(
                        stringResource(R.string.logout_button),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
