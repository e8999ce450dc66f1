/*
 * Represents one place match as a node in the places tree and draws its row. toTreeItem, displayed
 * and compareTo all check that the PlaceEntity still exists, so a deleted entity yields no item,
 * is hidden and compares equal. navigate opens the place in a saga. renderMatch, which
 * MatchToTreeItemClosure1x1x1 calls, shows the icon and the line preview with either the stored
 * range or the matcher hits highlighted.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.components.cellTextWithHighlighter
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.actions.windowEntity
import fleet.frontend.icons.icon
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.places.PlacesTreeNode
import fleet.frontend.places.navigateAndClose
import fleet.frontend.places.navigationParameters
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.util.offset8to16

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

data class Match(val match: PlaceEntity) : PlacesTreeNode {
  override val priority = 1L
  override val itemsCount: Int = 1

  /**
   * Yields null once the entity no longer exists, so stale matches drop out of the tree; otherwise
   * the label prefers the line preview over the title.
   */
  override fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    backgroundColor: Color,
    itemActionsRenderFn: @Composable (ElnoviaContext, PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? =
    if (match.exists()) TreeItem(
      id = match.deprecatedUid().id,
      data = this,
      kind = "match",
      active = false,
      label = match.linePreview ?: match.title,
      renderer = MatchToTreeItemClosure(this, itemCellColors, itemActionsRenderFn),
    )
    else null

  /**
   * Only a Match is ordered against a Match: any other node type, or a pair where either entity is
   * gone, compares as 0. Matches in different places are ordered by title first, and the start of
   * originalRange decides within the same place or on a title tie.
   */
  override fun compareTo(other: PlacesTreeNode): Int {
    if (other !is Match) return 0
    if (!match.exists() || !other.match.exists()) {
      return 0
    }
    if (match.place != other.match.place) {
      val diff = match.title.compareTo(other.match.title)
      if (diff != 0) {
        return diff
      }
    }
    return match.originalRange.start.compareTo(other.match.originalRange.start)
  }

  override fun displayed(): Boolean {
    return match.exists()
  }

  override fun navigate(
    actionContext: ActionContext,
    tabGroup: TabGroupEntity?,
    sourceLayoutEntity: LayoutEntity?,
    preview: Boolean,
    close: Boolean,
  ) {
    // Navigation runs asynchronously in the frontend UI plugin's scope, so this returns before the
    // place opens; a preview opens unpinned and a full navigation opens pinned.
    saga(FrontendUiPlugin.findPluginScope()) {
      val windowEntity = actionContext.windowEntity
      navigateAndClose(
        place = match,
        tabGroup = tabGroup,
        sourceLayoutEntity = sourceLayoutEntity,
        windowEntity = windowEntity,
        preview = preview,
        pinned = !preview,
        closeSearchPopup = close,
      )
    }
  }

  override fun navigationParameters(): NavigationParameters {
    return match.navigationParameters(false)
  }

  internal companion object {
    /**
     * Returns the length of the prefix whose characters all satisfy predicate, stopping at the
     * first failure; an empty string gives 0.
     */
    private fun String.countWhile(predicate: (Char) -> Boolean): Int {
      var n = 0
      for (index in indices) {
        if (!predicate(this[index])) {
          break
        }
        n++
      }
      return n
    }

    @Composable
    internal fun RowScope.renderMatch(
      match: PlaceEntity,
      matcher: TextMatching.Matcher?,
      colors: ItemCellColors,
    ) {
      val icon = match.icon?.icon()
      if (icon != null) {
        Icon(icon)
        Spacer(Modifier.width(4.dp))
      }
      val linePreview = match.linePreview
      if (linePreview != null) {
        val whitespacesCountInOriginal = linePreview.countWhile(MatchCompanionRenderMatchLeadingWhitespaceCountClosure)
        val lineStartOffset = match.lineStartOffset ?: 0L

        // Offsets must be relative to the preview line: the preview range is used as is, else
        // originalRange is shifted by the line start, e.g. 120..125 with lineStartOffset 100
        // becomes 20..25.
        val rawRange = match.originalPreviewRange
                       ?: match.originalRange.let { range ->
                         range.copy(range.start - lineStartOffset, range.end - lineStartOffset)
                       }
        // With requiresOffsetsPatching set, both ends are converted by offset8to16 against
        // linePreview before being used as string indexes.
        val (start, end) = if (match.requiresOffsetsPatching) {
          linePreview.offset8to16(rawRange.start.toInt()) to linePreview.offset8to16(rawRange.end.toInt())
        }
        else {
          rawRange.start.toInt() to rawRange.end.toInt()
        }

        // Leading whitespace is trimmed, but never past the start of the match
        val whitespacesKept = (whitespacesCountInOriginal - start).coerceAtLeast(0)
        // This equals min(leading count, start): with 4 leading characters and start 2, two are
        // removed and the highlight begins at 0; with start 6, all four go and it begins at 2.
        val whitespacesRemv = whitespacesCountInOriginal - whitespacesKept
        val linePreviewTrimmed = linePreview.substring(whitespacesRemv)
        if (matcher == null) {
          // Without a matcher, the entity's own range is highlighted, shifted by the removed
          // prefix, with its end clamped to the trimmed length.
          cellTextWithHighlighter(
            linePreviewTrimmed,
            start - whitespacesRemv,
            (end - whitespacesRemv).coerceAtMost(linePreviewTrimmed.length),
            colors
          )
        }
        else {
          // With a matcher, its hits on the trimmed text replace the stored range; null hits mean
          // no highlight.
          UiText(
            buildStringWithMatchingFragments(linePreviewTrimmed, matcher.matchedRanges(linePreviewTrimmed) ?: emptyList()),
            style = TextStyleKeys.default,
            trim = Trim.Middle,
          )
        }
      }
      else {
        // Without a line preview the title is shown, highlighted by the matcher if there is one.
        UiText(
          buildStringWithMatchingFragments(match.title, matcher?.matchedRanges(match.title) ?: emptyList()),
          style = TextStyleKeys.default,
          trim = Trim.Middle,
        )
      }
    }
  }

}
