/*
 * Draws AI chat attachments and inline links as small rounded pills. inlayRenderer passes an
 * attachment inlay's own text, colour keys and icon key to renderInlay. renderInlineLink instead
 * uses fixed attachment-background and primary-text colours and adds a click handler. Both end in
 * renderInlay, which lays out spacing, an optional icon and the label on that background.
 */
package fleet.ai.frontend.view

import andel.lines.Inlay
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpSize
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

fun inlayRenderer(): ElnoviaContext.(Inlay) -> Unit = { inlay ->
  when (inlay) {
    is AiAttachment -> renderInlay(
      inlayText = inlay.inlayText,
      bgColor = theme[inlay.bgColor],
      textColor = theme[inlay.textColor],
      iconKey = inlay.inlayIconKey,
    )
  }
}

@Composable
fun ElnoviaContext.renderInlineLink(
  iconKey: ThemeKey<String>?,
  text: String,
  onClick: () -> Unit,
) {
  // Colours are read from the theme current in this context rather than through the theme accessor
  // used by inlayRenderer.
  val theme = getCurrent(LocalTheme)
  // The click handler travels in through modifier, so renderInlay applies it to the whole pill
  // row.
  renderInlay(
    bgColor = theme[AiThemeKeys.aiAttachmentBackgroundDefault],
    iconKey = iconKey,
    inlayText = text,
    textColor = theme[ThemeKeys.textPrimary],
    modifier = Modifier.onClick { onClick() },
  )
}

@Composable
private fun ElnoviaContext.renderInlay(
  bgColor: Color,
  iconKey: ThemeKey<String>?,
  inlayText: String,
  textColor: Color,
  modifier: Modifier = Modifier,
) {
  Box(Modifier.padding(vertical = 1.dp)) {
    // The caller's modifier comes before the background, so a click covers the icon and spacers as
    // well as the text.
    Row(
      modifier
        .background(bgColor, RoundedCornerShape(4.dp))
        .pointerHoverIcon(PointerIcon.Hand),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Spacer(Modifier.width(2.dp))
      // With an icon the row is a 2dp gap, a 14dp icon, a 2dp gap, the text and a 4dp gap; without
      // one, only 2dp precedes the text.
      iconKey?.let { key ->
        Icon(key, size = DpSize(14.dp, 14.dp))
        Spacer(Modifier.width(2.dp))
      }
      UiText(
        inlayText,
        textColor,
        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
      )
      Spacer(Modifier.width(4.dp))
    }
  }
}
