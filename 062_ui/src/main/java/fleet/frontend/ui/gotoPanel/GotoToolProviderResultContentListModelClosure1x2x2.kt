/*
 * Draws one goto-panel list cell for an action that opens a tool. The cell shows an icon or an
 * equal-width blank, then the cleaned-up action name with the matcher's hits highlighted. If the
 * item has a group title, that title is pushed to the row's right end in the secondary text color.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoToolProviderResultContentListModelClosure1x2x2(
  private val toolItem: GotoToolItem,
  private val matcher: TextMatching.Matcher,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(listItemScope: ElnoviaContext, opts: ListItemOpts) {
    // Precondition: toolItem must be an OpenToolAction, or this cast throws ClassCastException.
    val actionPresentation = (toolItem as GotoToolItem.OpenToolAction).action.defaultPresentation
    with(listItemScope) {
      gotoPanelListCell(opts) { colors ->
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          val icon = actionPresentation.icon

          if (icon != null) {
            Icon(iconKey = icon)
          }
          else {
            // Keeps action names aligned with rows that have an icon.
            Spacer(modifier = Modifier.width(16.dp))
          }

          Spacer(Modifier.width(4.dp))
          // Trim.Middle shortens a long name in its middle, so both its start and its end stay
          // visible.
          UiText(
            text = buildStringWithMatcher(
              actionPresentation.cleanupToolActionName(),
              matcher = matcher,
              color = colors.text,
            ),
            style = TextStyleKeys.Default,
            textOverflow = Trim.Middle,
          )
          (toolItem as GotoToolItem.OpenToolAction).groupTitle?.let { groupTitle ->
            Spacer(Modifier.weight(1.0f))
            UiText(
              text = groupTitle,
              color = colors.secondaryText,
            )
          }
        }
      }
    }
  }
}
