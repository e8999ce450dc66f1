package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.text.TextMatching

/**
 * One line of a list cell in the cell's text color, with the part from [highlightStart] up to
 * [highlightEnd] (exclusive) highlighted as a search match. Bounds outside the text are clamped;
 * an empty part highlights nothing. It needs no context receiver, so it serves inside a Row too.
 */
@Composable
fun cellTextWithHighlighter(
  text: String,
  highlightStart: Int,
  highlightEnd: Int,
  colors: ItemCellColors,
) {
  val start = highlightStart.coerceIn(0, text.length)
  val end = highlightEnd.coerceIn(start, text.length)
  val fragments = if (start < end) listOf(TextMatching.Range(start, end)) else emptyList()
  UiText(
    buildStringWithMatchingFragments(text, fragments, textColor = colors.text),
    color = colors.text,
  )
}
