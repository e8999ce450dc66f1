/*
 * Renders one row of the new-terminal-with-profile goto list: the item's label with query matches
 * highlighted, and, for a real profile, its command line and an optional right-aligned Default or
 * System tag. The instance is itself the composable cell function and holds the item and matcher
 * it draws.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.gotoPanel.GotoMatcher

internal class NewTerminalWithProfileGotoProviderRenderItemClosure2(private val item: NewTerminalWithProfileElement, private val matcher: GotoMatcher) :
@Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, cellColors: ItemCellColors) {
    rowScope.apply {
      Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {

        // Fixed entries get fixed labels and profile entries use the profile's name; a Separator
        // reaches error() and throws, so one must never be handed to this renderer.
        val name = when (item) {
          NewTerminalWithProfileElement.EditProfiles -> "Edit Terminal Profiles…"
          NewTerminalWithProfileElement.SelectDefaultProfile -> "Select Default Terminal Profile…"
          is NewTerminalWithProfileElement.ProfileWithMeta -> item.profile.name
          NewTerminalWithProfileElement.Separator -> error("unreachable")
        }

        // Every text piece goes through the same matcher, so query hits are marked in the name,
        // command line and tag alike, and long text is cut at its end.
        UiText(buildStringWithMatcher(name,
                                      matcher.toMatcher(),
                                      color = cellColors.text),
                style = TextStyleKeys.Default,
                trim = Trim.End,
        )

        if (item is NewTerminalWithProfileElement.ProfileWithMeta){
          UiText(buildStringWithMatcher(item.profile.commandLine,
                                        matcher.toMatcher(),
                                        color = cellColors.secondaryText),
                  style = TextStyleKeys.Default,
                  trim = Trim.End,
          )

          // A label pushed to the right edge marks the default or the system profile
          val right = when {
            // Default is tested first, so a profile flagged as both default and system shows only
            // Default.
            item.default -> "Default"
            item.system -> "System"
            else -> null
          }
          if (right != null) {
            // The weighted spacer takes the row's leftover width, which pushes the tag to the
            // right edge.
            Spacer(Modifier.weight(1f))
            UiText(buildStringWithMatcher(right,
                                          matcher.toMatcher(),
                                          color = cellColors.secondaryText),
                    style = TextStyleKeys.Default,
                    trim = Trim.End,
            )
          }
        }
      }
    }
  }
}
