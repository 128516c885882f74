/*
 * Two stateless Compose pieces: an equal-width cancel and confirm button pair, and a title row
 * whose text colour follows a selected flag, with an optional count badge and tap and long-press
 * handlers. Callers own the selection and the counts, and they receive events only through the
 * lambdas they pass in.
 */
package widgets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.midelio.store.boss.R

/** 主次两个操作：次要（取消）在左，主要（确定）在右 */
@Composable
fun PrimarySecondaryActions(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Equal weights split the width left after the 12 dp gap, so both buttons stay equally
        // wide whatever their labels.
        OutlinedButton(onClick = onSecondaryAction, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.cancel)) }
        Button(onClick = onPrimaryAction, modifier = Modifier.weight(1f)) { Text("确定") }
    }
}

/** 可选中的条目：标题（选中为蓝色）、可有的角标数，点击与长按 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ToggleItem(title: String, badgeCount: Int?, selected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable needs the experimental foundation opt-in, and because it comes before
    // padding in the chain, the 12 dp padding counts as part of the touch area.
    Row(
        modifier = Modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = if (selected) Color(0xFF157FF0) else Color(0xFF333333))
        // A null count leaves out both the badge and its 4 dp spacer, while a count of 0 still
        // shows a badge reading 0.
        if (badgeCount != null) {
            Spacer(modifier = Modifier.width(4.dp))
            Badge { Text(text = badgeCount.toString()) }
        }
    }
}
