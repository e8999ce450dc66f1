/*
 * Supplies a toolbar row with two buttons, each of which replaces the stats cell's list with a
 * freshly collected one, so the shown numbers change at once.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button

import elnovia.StateCell
import elnovia.ui.components.purgeImageCache
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.fontCollection

internal class UIInspectorSkikoStatsTabClosure1x2x1(private val windowManager: WindowManager, private val content: StateCell<List<Pair<String, Int>>>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      Button("Refresh") {
        // Refresh also prints the paragraph cache statistics before collecting.
        windowManager.fontCollection.paragraphCache.printStatistics()
        content.update { UIInspectorSkikoStatsTabClosure.collectStat() }
      }
      Spacer(Modifier.width(4.dp))
      Button("GC") {
        // Clearing the paragraph and image caches and requesting a JVM collection before
        // collecting makes the new stats reflect memory after the purge, though System.gc is only
        // a request.
        windowManager.fontCollection.paragraphCache.reset()
        purgeImageCache()
        System.gc()
        content.update { UIInspectorSkikoStatsTabClosure.collectStat() }
      }
    }
  }
}
