package elnovia.ui.loop

import elnovia.Elnovia
import elnovia.windowManagement.api.EventHandlerRegistration

internal class RenderLoopWithRenderLoopAndFrameClockSyncRenderLoopStopAndJoinClosure2x1x2x1(
  private val registration: EventHandlerRegistration,
  private val elnovia: Elnovia,
) : () -> Unit {
  /**
   * The handler is cancelled first so no event triggers reconcile on a destroyed Elnovia.
   */
  override fun invoke() {
    registration.cancel()
    elnovia.destroy()
  }
}
