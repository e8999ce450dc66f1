/*
 * Waits 200 ms, then reports whether altEnterState still exists and has fixConfirmed set.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists
import kotlinx.coroutines.delay
import elnovia.ui.core.OffshoreContext

internal class AltEnterPopupRenderQuickFixPopupFixConfirmedFirstStepStateClosure1x1x1(
  private val altEnterState: AltEnterEntity,
) : suspend (OffshoreContext) -> Boolean {
  override suspend fun invoke(context: OffshoreContext): Boolean {
    delay(200)
    // The && short-circuits, so fixConfirmed is not read once the entity is gone.
    return altEnterState.exists() && altEnterState.fixConfirmed
  }
}
