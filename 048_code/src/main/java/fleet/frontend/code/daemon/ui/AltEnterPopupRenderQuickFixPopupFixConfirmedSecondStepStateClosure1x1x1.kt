/*
 * Waits 1500 ms, then returns the first-step flag it captured when it was built.
 */
package fleet.frontend.code.daemon.ui

import kotlinx.coroutines.delay
import elnovia.ui.core.OffshoreContext

internal class AltEnterPopupRenderQuickFixPopupFixConfirmedSecondStepStateClosure1x1x1(
  private val fixConfirmedFirstStep: Boolean,
) : suspend (OffshoreContext) -> Boolean {
  override suspend fun invoke(context: OffshoreContext): Boolean {
    delay(1500)
    // A later change to the first-step flag is not seen here.
    return fixConfirmedFirstStep
  }
}
