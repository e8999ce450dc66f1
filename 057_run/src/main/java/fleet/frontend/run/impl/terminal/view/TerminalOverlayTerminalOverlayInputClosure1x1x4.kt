/*
 * Draws the input's icon across the whole available area when an icon key is given; a null key
 * draws nothing.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.withModifier

internal class TerminalOverlayTerminalOverlayInputClosure1x1x4(private val iconKey: ThemeKey<String>?) : (ElnoviaContext) -> Unit {
  override fun invoke(cx: ElnoviaContext) {
    iconKey?.let {
      // Drawing is delegated to a separate closure that receives the non-null key.
      cx.withModifier(
        Modifier.fillMaxSize(),
        TerminalOverlayTerminalOverlayInputClosure1x1x4x1x1(it),
      )
    }
  }
}
