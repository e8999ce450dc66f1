/*
 * Draws an optional status icon for the terminal input. When iconKey is null nothing is emitted.
 * Otherwise the content fills the available space and the icon is centred in it, either as a
 * spinner or as a static icon.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.withModifier

internal class TerminalOverlayTerminalOverlayInputClosure1x1x4(private val iconKey: ThemeKey<String>?) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // A null key skips the whole block, so no modifier or Box is added at all.
    iconKey?.let { key ->
      context.withModifier(Modifier.fillMaxSize()) {
        Box(contentAlignment = Alignment.Center) {
          // the progress icon is drawn as a spinner
          if (key == IconKeys.progress) {
            // The spinner's body is its own closure built from the same key, so the progress key
            // still reaches whatever the spinner draws inside.
            context.Spinner(
              body = TerminalOverlayTerminalOverlayInputClosure1x1x4x1x1x1x1(key),
            )
          }
          else {
            Icon(key)
          }
        }
      }
    }
  }
}
