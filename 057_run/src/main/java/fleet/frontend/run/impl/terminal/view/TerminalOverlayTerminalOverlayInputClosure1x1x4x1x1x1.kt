/*
 * Renders an icon inside a box, animating it with a spinner only for the progress key and drawing
 * it as a static icon otherwise.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class TerminalOverlayTerminalOverlayInputClosure1x1x4x1x1x1(private val iconKey: ThemeKey<String>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    // Keys are matched by equality, so any key other than IconKeys.progress takes the static
    // branch.
    if (iconKey == IconKeys.progress) {
      // The progress icon is animated by the spinner's rotation
      ElnoviaContext.Root.Spinner { rotation ->
        Icon(
          iconKey,
          rotation = rotation,
        )
      }
    }
    else {
      Icon(
        iconKey,
      )
    }
  }
}
