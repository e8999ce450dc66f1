/*
 * Waits two seconds, then schedules the startup activity release.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Delay is in milliseconds.
    delay(2_000)
    scheduleStartupActivityRelease()
  }
}
