package elnovia.ui.components.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import elnovia.ElnoviaContext
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.toTextDecoration

/**
 * The label of a tab, whose width does not change when it turns bold or italic: an invisible bold
 * italic copy of the text holds the width the label takes at most. A [textDecoration] under or
 * through the label is drawn with it.
 */
@Composable
fun ElnoviaContext.tabNonJumpingLabelText(text: String, color: Color, italic: Boolean = false, bold: Boolean = false,
                                          textDecoration: ElnoviaTextDecoration? = null) {
  val style = TextStyle(
    color = color,
    fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
    fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
  )
  Box {
    BasicText(text, Modifier.alpha(0f), style = style.copy(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), maxLines = 1)
    BasicText(text, style = style.copy(textDecoration = textDecoration?.toTextDecoration()), maxLines = 1, overflow = TextOverflow.Ellipsis)
  }
}
