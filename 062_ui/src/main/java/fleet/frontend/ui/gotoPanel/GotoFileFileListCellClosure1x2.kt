/*
 * Renders the path line of one file-list cell. It builds the full path with the query's matched
 * fragments in the secondary text colour and shows it inside withPathTooltip, which also receives
 * a closure built from the same item. The class is a function object over ElnoviaContext, so it
 * can be passed wherever a `(ElnoviaContext) -> Unit` lambda is expected.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.ui.withPathTooltip
import elnovia.ElnoviaContext

internal class GotoFileFileListCellClosure1x2(
  private val gotoFileItem: GotoFileItem,
  private val colors: ItemCellColors,
  private val filePathFragments: List<TextRange>,
  private val fullPath: String,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    withPathTooltip(context, GotoFileFileListCellClosure1x2x1(gotoFileItem)) {
      // Full path with the matched fragments highlighted, trimmed from the start
      val secondaryText = colors.secondaryText
      val string = buildStringWithMatchingFragments(this,
                                                    fullPath,
                                                    filePathFragments.map { TextMatching.Range(it.start.toInt(), it.end.toInt()) },
                                                    textColor = secondaryText)
      UiText(this, string, style = TextStyleKeys.Default, trim = Trim.Start)
    }
  }
}
