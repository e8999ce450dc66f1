/*
 * Builds a DisposableEffect body that registers only a dispose action, which clears a set hover
 * flag and reports the change.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class `EditorFoldingsHoverableClosure1x1x1` : (DisposableEffectScope) -> DisposableEffectResult {
  private val `isHoveredDelegate`: MutableState<Boolean>

  private val `currentOnHoverChangeDelegate`: State<(Boolean) -> Unit>

  constructor(isHoveredDelegate: MutableState<Boolean>, currentOnHoverChangeDelegate: State<(Boolean) -> Unit>) {
    this.`isHoveredDelegate` = `isHoveredDelegate`
    this.`currentOnHoverChangeDelegate` = `currentOnHoverChangeDelegate`
  }

  override fun invoke(`scope`: DisposableEffectScope): DisposableEffectResult {
    // Drops the hover state when the effect leaves the composition
    return `scope`.onDispose {
      // Checking first means the callback gets false only on a real change from hovered to not
      // hovered, never a second time.
      if (`isHoveredDelegate`.value) {
        `isHoveredDelegate`.value = false
        // The callback is read from the State at dispose time, so the most recently stored one is
        // called.
        `currentOnHoverChangeDelegate`.value.invoke(false)
      }
    }
  }
}
