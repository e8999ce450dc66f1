/*
 * Keeps the shared stats cell current by replacing its list with a fresh collection in an endless
 * loop; only cancellation of the coroutine, surfacing at the delay, ends it.
 */
package fleet.frontend.ui.internal.inspector

import kotlinx.coroutines.delay

import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class UIInspectorSkikoStatsTabClosure1x1(private val content: StateCell<List<Pair<String, Int>>>) : suspend (OffshoreContext) -> Unit {
  // Refreshes the stats once a second
  override suspend fun invoke(ctx: OffshoreContext) {
    while (true) {
      content.update {
        UIInspectorSkikoStatsTabClosure.collectStat()
      }
      delay(1000)
    }
  }
}
