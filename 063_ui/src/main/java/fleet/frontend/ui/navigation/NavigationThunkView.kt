/*
 * Registers how a NavigationThunkLayoutEntity is drawn: its body, its tab header and its status
 * bar area. The body is a focusable spinner placeholder whose focus data carries the entity's file
 * address, and the tab header switches on that same address.
 */
package fleet.frontend.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.foundation.focusData
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.entityRenderer
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationThunkLayoutEntity
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon
import fleet.frontend.navigation.viewClosingPolicy
import fleet.frontend.tabHeaderRenderer
import fleet.frontend.tabStatusBarRenderer
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.frontend.ui.layout.fileTabHeader
import fleet.frontend.ui.tabs.tabHeader
import fleet.kernel.plugins.ContributionScope
import elnovia.ui.components.tabs.tabNonJumpingLabelText
import elnovia.ui.withModifier

fun ContributionScope.navigationThunkView() {
  entityRenderer(NavigationThunkLayoutEntity::class) { entity: NavigationThunkLayoutEntity, focusRequester: FocusRequester ->
    withModifier(Modifier.focusData {
      // Read inside the focusData block, so an entity without a file address adds no files entry
      // at all, not an empty list.
      val fileAddress = entity.fileAddress
      if (fileAddress != null) {
        put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.File)))
      }
    }.placeholderFocusTarget { focusRequester }) {
      distractionFreeModeView {
        Delayed {
          Box(contentAlignment = Alignment.Center) {
            Spinner()
          }
        }
      }
    }
  }
  tabHeaderRenderer(NavigationThunkLayoutEntity::class) { entity: NavigationThunkLayoutEntity, state, isPreview ->
    when (val fileAddress = entity.fileAddress) {
      // Without a file address, the header is built from the entity's own icon, tooltip, closing
      // policy and display name; a null icon draws no Icon.
      null -> tabHeader(state, iconRenderer = {
        entity.icon()?.let({
          Icon(
            icon = it
          )
        })
      }, tooltipText = entity.tooltipText(), closingPolicy = entity.viewClosingPolicy(), isPreview = isPreview) { style, _ ->
        tabNonJumpingLabelText(
          entity.displayName(), style.text, italic = style.italic, bold = style.bold
        )
      }
      else -> fileTabHeader(fileAddress, customIcon = entity.icon(), closingPolicy = entity.viewClosingPolicy(), state = state, isPreview = isPreview, false)
    }
  }

  // The body is empty, so this entity adds nothing to the status bar.
  tabStatusBarRenderer(NavigationThunkLayoutEntity::class) {
  }
}
