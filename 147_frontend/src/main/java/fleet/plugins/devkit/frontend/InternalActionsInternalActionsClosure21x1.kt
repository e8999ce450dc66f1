/*
 * Fills a progress provider with fixed placeholder text, then steps the fraction from 0.0 to 0.9
 * with a ten-second pause after each step.
 */
package fleet.plugins.devkit.frontend

import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class InternalActionsInternalActionsClosure21x1 : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, provider: SimpleProgressProvider) {
    provider.update {
      it.copy(
        title = "Lorem ipsum dolor sit amet, consectetur adipiscing elit",
        subtitle = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.",
        description = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.",
      )
    }

    // Division by 10.0 is floating, so i = 3 gives 0.3. The loop stops after 0.9, so 1.0 is never
    // set, and a run takes about 100 seconds.
    for (i in 0 until 10) {
      provider.update {
        it.copy(fraction = i / 10.0)
      }
      delay(10000L)
    }
  }
}
