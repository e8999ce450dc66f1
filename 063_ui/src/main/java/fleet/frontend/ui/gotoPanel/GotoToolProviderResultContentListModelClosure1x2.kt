/*
 * Turns one entry of a goto-tool result list into a list row, and is called as a function of a
 * read scope and an index. The read scope goes unused. Active tools show their entity icon and a
 * highlighted name, open-tool actions show the action's icon and cleaned-up name, and any other
 * item becomes a separator row. Both kinds of tool row can end with a group title.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.icon
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

// Builds the list item for the goto-tool result at the given index.
internal class GotoToolProviderResultContentListModelClosure1x2(private val resultList: List<GotoToolItem>,
                                                                private val matcher: TextMatching.Matcher) : Function2<ReadScope, Int, ListItem<GotoToolItem>> {
  override fun invoke(listModel: ReadScope, idx: Int): ListItem<GotoToolItem> {
    // The index must lie within resultList, or the list access throws.
    val toolItem = resultList[idx]
    return when (toolItem) {
      is GotoToolItem.ActiveTool -> ListItem(key = toolItem.id, item = toolItem, heightKey = 1) { opts ->
        val entity: ViewEntity<*> = toolItem.entity
        gotoPanelListCell(opts = opts) { colors ->
          entity.icon?.let { Icon(it) } ?: Spacer(Modifier.width(16.dp))
          // When there is no icon, the line above puts a 16dp spacer in its place, so names in
          // rows with and without icons start at the same offset.
          Spacer(Modifier.width(4.dp))
          Row(Modifier.fillMaxWidth().padding(end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight of 1 gives the name row all remaining width and pushes the group title to
            // the right end.
            Row(Modifier.fillMaxWidth().weight(1f),
                content = GotoToolProviderResultContentListModelClosure1x2x1x1x1x1(entity, colors, matcher))
            toolItem.groupTitle?.let {
              UiText(it, colors.secondaryText)
            }
          }
        }
      }
      is GotoToolItem.OpenToolAction -> ListItem(key = toolItem.id, item = toolItem, heightKey = 1) { opts ->
        val presentation = toolItem.action.defaultPresentation
        gotoPanelListCell(opts) { colors ->
          Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            presentation.icon?.let {
              Icon(it)
            } ?: Spacer(Modifier.width(16.dp))
            Spacer(Modifier.width(4.dp))
            // The matcher highlights the matched characters of the name, and long names are
            // shortened in the middle.
            UiText(buildStringWithMatcher(presentation.cleanupToolActionName(), matcher, color = colors.text),
                   style = TextStyleKeys.Default, trim = Trim.Middle)
            toolItem.groupTitle?.let {
              // This weighted spacer pushes the group title to the right edge and appears only
              // when a title exists.
              Spacer(Modifier.weight(1f))
              UiText(it, colors.secondaryText)
            }
          }
        }
      }
      else -> ListItem(key = toolItem.id, item = toolItem, heightKey = 2, false) { opts ->
        gotoPanelResultListSeparator()
      }
    }
  }
}
