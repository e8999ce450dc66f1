/*
 * Builds a row of two buttons, Refresh and GC, with a 4dp spacer between them. Both actions get
 * the same window manager and the same content cell, so they share one list of (name, count)
 * pairs.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.StateCell
import elnovia.windowManagement.api.WindowManager

/**
 * Content is the state cell of (name, count) pairs. It is passed on unchanged to both button
 * actions.
 */
internal class UIInspectorSkikoStatsTabClosure1x2x1(
    val windowManager: WindowManager,
    val content: StateCell<List<Pair<String, Int>>>,
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        row.Button(text = "Refresh",
            action = UIInspectorSkikoStatsTabClosure1x2x1x1(windowManager,
                content))
        row.Spacer(modifier = Modifier.width(4.dp))
        row.Button(text = "GC",
            action = UIInspectorSkikoStatsTabClosure1x2x1x2(windowManager,
                content))
    }
}
