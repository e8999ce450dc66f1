package fleet.compose.theme.components

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import elnovia.ElnoviaContext

/**
 * Inline content for text under a tag: the view drawn in place of the placeholder that
 * appendInlineContent(tag) puts into an annotated string, in a box of the given size.
 */
fun ElnoviaContext.inlineContentElement(
  tag: String,
  width: TextUnit = 1.4.em,
  height: TextUnit = 1.em,
  inlineContent: @Composable ElnoviaContext.(String) -> Unit,
): Pair<String, InlineTextContent> {
  val context = this
  return tag to InlineTextContent(Placeholder(width, height, PlaceholderVerticalAlign.TextCenter)) { alternateText ->
    context.inlineContent(alternateText)
  }
}
