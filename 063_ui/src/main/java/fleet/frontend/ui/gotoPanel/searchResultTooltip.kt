package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.api.FileDescriptor
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.text.TextMatching
import fleet.frontend.places.FindInPathItem
import elnovia.ElnoviaContext

/**
 * The content of a text search result row, shown under the path tooltip: the matched line with the match marked,
 * then the file (by its short unambiguous path when its name is shared) and the line number.
 */
internal fun ElnoviaContext.searchResultTooltip(item: FindInPathItem,
                                                colors: ItemCellColors,
                                                shortNames: Map<FileDescriptor, String>): @Composable () -> Unit = {
  val preview = item.match.linePreview
  // Leading and trailing blanks of the line are not shown; the match offsets move with the cut and stay within the
  // text shown (a match in the trailing blanks is marked as none).
  val indent = preview.length - preview.trimStart().length
  val shown = preview.substring(indent).trimEnd()
  val matchStart = (item.match.linePreviewMatchStart - indent).coerceIn(0, shown.length)
  val matchEnd = (item.match.linePreviewMatchEnd - indent).coerceIn(matchStart, shown.length)
  Row(horizontalArrangement = Arrangement.spacedBy(gotoPanelInternalSpacing), verticalAlignment = Alignment.CenterVertically) {
    UiText(buildStringWithMatchingFragments(shown,
                                            listOf(TextMatching.Range(matchStart, matchEnd)),
                                            textColor = colors.text),
           modifier = Modifier.weight(1f, fill = false),
           trim = Trim.End)
    val fileName = shortNames[item.match.fileDescriptor] ?: item.presentation.fileName
    UiText(fileName + ":" + (item.match.lineNumber + 1), color = colors.secondaryText, trim = Trim.Middle)
  }
}
