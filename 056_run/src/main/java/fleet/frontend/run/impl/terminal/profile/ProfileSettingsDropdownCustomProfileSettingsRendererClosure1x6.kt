/*
 * Renders each entry of the terminal profile dropdown. Separators become a padded horizontal rule,
 * and every other entry becomes a default list cell capped at 100 dp wide. Profile items show
 * their name, an optional command line and, for system profiles, a System tag. The edit entry,
 * when clicked, launches navigation to the terminal profile settings and closes the popup. The
 * three constructor values are used only by that click handler.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.popupItemCellColors
import fleet.frontend.layout.WindowEntity
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight

internal class ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument,
  private val window: WindowEntity,
) : @Composable (ElnoviaContext, ProfileDropdown, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, item: ProfileDropdown, opts: ListItemOpts) {
    when (item) {
      is ProfileDropdown.Separator -> {
        context.horizontalSeparator(Modifier.padding(vertical = 4.dp))
      }
      else -> {
        // Height is fixed at the default cell height, while the width may shrink but never exceeds
        // 100 dp.
        context.defaultListCell(
          listItemOpts = opts,
          cellColors = {
            popupItemCellColors(opts)
          },
          modifier = Modifier.height(defaultListCellHeight).widthIn(max = 100.dp)
        ) { colors ->
          Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Naming every variant, Separator included, keeps this when exhaustive without an else
            // branch.
            when (item) {
              is ProfileDropdown.Item -> {
                UiText(
                  text = item.name,
                  color = colors.text,
                )
                // When either the profile or its command line is null, this chain skips the second
                // text and the cell shows only the name.
                item.profile?.commandLine?.let { commandLine ->
                  UiText(
                    text = commandLine,
                    color = colors.secondaryText,
                  )
                }
                // The weighted spacer takes up the leftover row width, which pushes the System
                // label to the right end.
                if (item is ProfileDropdown.Item.System) {
                  Spacer(Modifier.weight(1f))
                  UiText(
                    text = "System",
                    color = colors.secondaryText,
                  )
                }
              }
              // separators are rendered above, never as a list cell
              ProfileDropdown.Separator -> error("unreachable")
              ProfileDropdown.EditProfiles -> {
                UiText(
                  text = "Edit Terminal Profiles\u2026",
                  color = colors.text,
                  modifier = Modifier.clickable(onClick = { handlerScope, _ ->
                    pluginScope.launch {
                      // launch returns without waiting for the navigation, so the popup close
                      // below runs right away.
                      navigateToTerminalProfileSetting(lazyDocument, window)
                    }
                    handlerScope.actionContext.performAction(CommonTrigger.ClosePopup)
                  })
                )
              }
            }
          }
        }
      }
    }
  }
}
