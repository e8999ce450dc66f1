/*
 * Draws the icon for a theme key, turned by the given rotation state.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State

import fleet.compose.theme.components.Icon

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class TerminalOverlayTerminalOverlayInputClosure1x1x4x1x1x1x1(
  private val iconKey: ThemeKey<String>,
) : @Composable (BoxScope, State<Float>) -> Unit {

  /**
   * The box scope is cast to ElnoviaContext because Icon is called on that receiver.
   */
  @Composable override fun invoke(scope: BoxScope, rotation: State<Float>) {
    (scope as ElnoviaContext).Icon(iconKey = iconKey, rotation = rotation)
  }
}
