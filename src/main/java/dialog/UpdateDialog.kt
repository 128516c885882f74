/*
 * Shows a Material AlertDialog with a fixed title, the given content and an update button. The
 * update button calls onUpdateClick directly, and the dialog never hides itself, so it stays shown
 * until the caller stops composing it.
 */
package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * 版本更新弹窗：显示更新内容；强制更新时不能取消，也不能点外部或返回关闭。
 * initialTabIndex 是调用方在强制更新时传入的页码，弹窗本身只有一页。
 */
@Composable
fun UpdateDialog(
    content: String,
    initialTabIndex: Int?,
    isForceUpdate: Boolean,
    onCancel: () -> Unit,
    onUpdateClick: () -> Unit
) {
    AlertDialog(
        onDismissRequest = { if (!isForceUpdate) onCancel() },
        title = { Text(text = "发现新版本") },
        text = { Text(text = content) },
        confirmButton = {
            TextButton(onClick = onUpdateClick) { Text(text = "立即更新") }
        },
        dismissButton = if (isForceUpdate) null else {
            { TextButton(onClick = onCancel) { Text(text = "取消") } }
        }
    )
}
