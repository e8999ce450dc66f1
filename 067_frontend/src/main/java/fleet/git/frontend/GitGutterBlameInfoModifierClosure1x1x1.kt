/*
 * Fills a tooltip column for one blame chunk with three stacked texts, all in the primary tooltip
 * color: the author name and email joined by a space, the short timestamp, and the commit summary.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

internal class GitGutterBlameInfoModifierClosure1x1x1(private val chunk: BlameChunk) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope): Unit {
    elnovia.impl.Runtime.enterScope(columnScope, 297)
    columnScope.UiText((chunk.name + " " + chunk.email), columnScope.theme[ThemeKeys.tooltipTextPrimary])
    elnovia.impl.Runtime.exitScope(columnScope)
    elnovia.impl.Runtime.enterScope(columnScope, 298)
    columnScope.UiText(chunk.shortTimestamp, columnScope.theme[ThemeKeys.tooltipTextPrimary])
    elnovia.impl.Runtime.exitScope(columnScope)
    elnovia.impl.Runtime.enterScope(columnScope, 299)
    // Only the summary is given the multiline paragraph style; the two texts above keep the
    // default.
    columnScope.UiText(chunk.summary, columnScope.theme[ThemeKeys.tooltipTextPrimary], paragraphStyle = ElnoviaParagraphStyle.Multiline)
    elnovia.impl.Runtime.exitScope(columnScope)
  }
}
