/*
 * Suspending callback that waits one second and then sets the given state flag to true; the scope
 * argument is not used.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class RecruitBannerRecruitBannerClosure1x1(private val isFleetAnimationVisible: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Show the fleet animation after a short delay.
    delay(1.toDuration(DurationUnit.SECONDS))
    // If the coroutine is cancelled during the delay, the flag stays unchanged.
    isFleetAnimationVisible.value = true
  }
}
