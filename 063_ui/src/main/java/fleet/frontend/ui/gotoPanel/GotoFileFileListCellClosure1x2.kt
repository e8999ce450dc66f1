/*
 * Shows one path cell in the goto-file list, wrapped in a path tooltip. The first lambda builds
 * the tooltip data. The second lambda renders the full path as UI text, with the matched fragments
 * highlighted, in the secondary text colour and trimmed at the start. The fragment ranges and the
 * colours are supplied by whoever creates the cell, so this class only formats them.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import andel.text.TextRange
import fleet.common.fs.getSeparator
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.fsd.TooltipData
import fleet.frontend.fsd.tooltipData
import fleet.frontend.ui.withPathTooltip
import elnovia.ElnoviaContext

internal class GotoFileFileListCellClosure1x2(private val gotoFileItem: GotoFileItem,
                                              private val colors: ItemCellColors,
                                              private val filePathFragments: List<TextRange>,
                                              private val fullPath: String) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.withPathTooltip(
      {
        // The relative path takes precedence and is split into components with its root's
        // separator. If it is null, the file address is used. If both are null, the tooltip data
        // is null.
        gotoFileItem.relativePath()?.let { relPath ->
          TooltipData(relPath.components, getSeparator(relPath.root))
        } ?: gotoFileItem.fileAddress()?.let(::tooltipData)
      },
      {
        // Each TextRange's start and end are converted to Int for TextMatching.Range, so a range
        // 4..9 in fullPath highlights those characters.
        UiText(
          buildStringWithMatchingFragments(
            text = fullPath,
            matchingFragments = filePathFragments.map { range ->
              TextMatching.Range(range.start.toInt(), range.end.toInt())
            },
            textColor = colors.secondaryText,
          ),
          style = TextStyleKeys.Default,
          trim = Trim.Start,
        )
      },
    )
  }
}
