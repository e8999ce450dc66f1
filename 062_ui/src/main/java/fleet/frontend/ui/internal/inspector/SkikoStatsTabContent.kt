/*
 * Builds an inspector tab for Skia's native allocation counters. One content state value is
 * created and handed to three consumers: a one-time launched effect, a header row that also gets
 * the window manager, and a vertically scrolled body. All of these sit inside an 8dp-padded
 * column. collectStat takes a snapshot of the counters sorted by name.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.launchOnce
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.loop.localWindowManager
import org.jetbrains.skia.impl.Stats

internal object UIInspectorSkikoStatsTabClosure : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(tab: ElnoviaContext) {
        with(tab) {
            val windowManager = localWindowManager.current
            val content = state(UIInspectorSkikoStatsTabContentClosure1x1)
            // The same content state instance goes to the effect, the row and the scroll body, so
            // all three share one value.
            launchOnce(UIInspectorSkikoStatsTabClosure1x1(content))
            Column(
                modifier = Modifier.padding(8.dp),
            ) {
                Row(content = UIInspectorSkikoStatsTabClosure1x2x1(windowManager, content))
                Spacer(
                    Modifier.width(8.dp)
                )
                // Only the body is wrapped in a vertical scroll, so the row above stays in place
                // while a long list scrolls.
                scroll(ScrollDirection.VERTICAL, content = UIInspectorSkikoStatsTabClosure1x2x2(content))
            }
        }
    }

    // Skia's native allocation counters, sorted by name.
    internal fun collectStat(): List<Pair<String, Int>> =
        Stats.allocated.toList().sortedBy { it.first }
}
