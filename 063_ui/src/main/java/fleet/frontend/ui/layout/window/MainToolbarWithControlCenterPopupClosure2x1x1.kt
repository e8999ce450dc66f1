/*
 * Builds a DisposableEffect body that does no setup work. When the effect is disposed, it resets
 * the shared menu popup height to null.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

internal class MainToolbarWithControlCenterPopupClosure2x1x1(val menuPopupHeight: MutableState<Dp?>) : (DisposableEffectScope) -> DisposableEffectResult {
  override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
    return disposableEffect.onDispose {
      menuPopupHeight.value = null
    }
  }
}
