package fleet.plugins.whatsNew.frontend

import kotlinx.coroutines.delay
import elnovia.ui.core.OffshoreContext

/**
 * Stops showing the spinner after three seconds.
 */
internal class WhatsNewViewRenderImageNodeShowSpinnerClosure2x1x1 : suspend (OffshoreContext) -> Boolean {
  override suspend fun invoke(context: OffshoreContext): Boolean {
    // Three seconds, given as milliseconds.
    delay(3_000)
    // Always false after the wait; this closure never returns true.
    return false
  }
}
