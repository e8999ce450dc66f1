/*
 * Draws a full-width horizontal separator between goto-panel result entries, inset on both sides
 * by gotoPanelPadding so it lines up with the panel content.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.horizontalSeparator

internal object GotoPanelGotoPanelResultListSeparatorClosure : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      horizontalSeparator(modifier = Modifier.padding(horizontal = gotoPanelPadding).fillMaxWidth())
    }
  }
}
