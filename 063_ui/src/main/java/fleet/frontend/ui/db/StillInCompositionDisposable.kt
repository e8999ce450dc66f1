/*
 * Clears the shared still-in-composition flag on dispose, so checks of it, as in
 * InitialActionContextCollector, then see false.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class StillInCompositionDisposable(
  private val stillInCompositionDelegate: MutableState<Boolean>,
) : DisposableEffectResult {
  override fun dispose() {
    stillInCompositionDelegate.value = false
  }
}
