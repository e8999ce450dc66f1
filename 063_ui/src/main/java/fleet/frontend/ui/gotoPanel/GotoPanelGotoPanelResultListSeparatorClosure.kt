/*
 * Draws a horizontal separator inside a box, inset on both sides by gotoPanelPadding.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.horizontalSeparator

internal object GotoPanelGotoPanelResultListSeparatorClosure : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    box.horizontalSeparator(
      modifier = Modifier
        .padding(horizontal = gotoPanelPadding)
        .fillMaxWidth())
  }
}
