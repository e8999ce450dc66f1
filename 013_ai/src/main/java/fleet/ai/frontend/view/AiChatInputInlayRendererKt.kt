/*
 * Renders editor inlays in the chat input as Compose content. inlayRenderer returns a composable
 * lambda: for an AiAttachment it resolves the background and text colors from the current theme
 * and passes them, with the text and icon key, to renderInlay, which draws a rounded pill. Other
 * inlay types render nothing.
 */
package fleet.ai.frontend.view

import andel.lines.Inlay
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

fun inlayRenderer(): @Composable ElnoviaContext.(Inlay) -> Unit = { inlay ->
  when (inlay) {
    is AiAttachment -> {
      val inlayText = inlay.inlayText
      // Colors are stored as theme keys and looked up each time the lambda composes, so the pill
      // follows the active theme.
      val bgColor = theme[inlay.bgColor]
      val inlayIconKey = inlay.inlayIconKey
      val textColor = theme[inlay.textColor]

      renderInlay(bgColor, inlayIconKey, inlayText, textColor)
    }
  }
}

@Composable
private fun ElnoviaContext.renderInlay(
  bgColor: Color,
  inlayIconKey: ThemeKey<String>?,
  inlayText: String,
  textColor: Color
) {
  Row(
    modifier = Modifier.background(bgColor, RoundedCornerShape(4.dp)),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Padding is 2dp before the icon or text and 4dp after the text, inside the 4dp rounded
    // background.
    Spacer(Modifier.width(2.dp))
    // With no icon key, both the icon and its 2dp gap are skipped, so the text starts 2dp from the
    // left edge.
    if (inlayIconKey != null) {
      Icon(inlayIconKey, DpSize(16.dp, 16.dp))
      Spacer(Modifier.width(2.dp))
    }
    UiText(inlayText, textColor)
    Spacer(Modifier.width(4.dp))
  }
}
