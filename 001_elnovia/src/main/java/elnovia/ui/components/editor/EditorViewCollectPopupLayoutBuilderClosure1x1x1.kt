/*
 * Dispose handler for a hover-tracking effect that shares its hover state with the pointer
 * tracker. If the effect leaves composition while the pointer is still over the popup, it clears
 * that state and reports false.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class EditorViewCollectPopupLayoutBuilderClosure1x1x1(
  private val isHoveredDelegate: MutableState<Boolean>,
  private val currentOnHoverChangeDelegate: State<(Boolean) -> Unit>)  : (DisposableEffectScope) -> DisposableEffectResult {
  override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
    return scope.onDispose {
      var isHovered by isHoveredDelegate
      // Read through the State delegate, so the callback reached is the latest one rather than one
      // captured at creation.
      val currentOnHoverChange by currentOnHoverChangeDelegate
      // The guard stops a second false from reaching listeners when the exit was already reported.
      if (isHovered) {
        isHovered = false
        currentOnHoverChange(false)
      }
    }
  }
}
