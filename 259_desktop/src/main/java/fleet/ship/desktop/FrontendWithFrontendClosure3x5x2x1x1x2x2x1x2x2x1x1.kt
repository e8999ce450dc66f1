/*
 * Runs a supplied activity on the given scope, then schedules startup activity release.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope

// when done, release the startup activity
internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x2x1x1(
  private val performUntilStartupBarrierIsReleasedActivity: suspend CoroutineScope.() -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    performUntilStartupBarrierIsReleasedActivity(scope)
    // Skipped if the activity throws, since the exception propagates first.
    scheduleStartupActivityRelease()
  }
}
