/*
 * Waits 200 ms, then passes an update built from the item to the shared cursor cell, and returns
 * that same item.
 */
package fleet.frontend.code.daemon.ui

import kotlinx.coroutines.delay
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderItemToFetchClosure1x1x1x1(
  private val cursorFix: StateCell<DaemonFix?>,
  private val item: DaemonFix,
) : suspend (OffshoreContext) -> DaemonFix {
  override suspend fun invoke(p1: OffshoreContext): DaemonFix {
    // The pause comes first, so the cursor cell changes only after the full delay; cancelling
    // during it skips the update.
    delay(200)
    cursorFix.update(AltEnterPopupRenderQuickFixPopupMainPartBuilderItemToFetchClosure1x1x1x1x1(item))
    return item
  }
}
