/*
 * Draws the tab header for a NavigationThunkLayoutEntity. It uses a file-style header when the
 * entity has a file address and a generic tab header otherwise. Both branches get the same header
 * state, preview flag and the entity's closing policy, so a tab behaves alike whichever way it is
 * drawn.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Icon
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.NavigationThunkLayoutEntity
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon
import fleet.frontend.navigation.viewClosingPolicy
import fleet.frontend.ui.layout.fileTabHeader
import fleet.frontend.ui.tabs.tabHeader

import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal object NavigationThunkViewNavigationThunkViewClosure2 : @Composable (ElnoviaContext, NavigationThunkLayoutEntity, ViewHeaderState, Boolean) -> Unit {
  @Composable override fun invoke(tabHeaderRenderer: ElnoviaContext, entity: NavigationThunkLayoutEntity, state: ViewHeaderState, isPreview: Boolean): Unit {
    with(tabHeaderRenderer) {
      val fileAddress = entity.fileAddress
      // Copying fileAddress into a local lets this null check smart-cast it to non-null for
      // fileTabHeader. The full filename is never shown in this branch.
      if (fileAddress != null) {
        fileTabHeader(
          file = fileAddress,
          viewIcon = icon(entity = entity),
          viewClosingPolicy = entity.viewClosingPolicy(),
          tabState = state,
          isPreview = isPreview,
          showFullFilename = false,
        )
      } else {
        // With no file address, the icon and label are passed as lambdas. The icon is drawn only
        // when icon() returns non-null, and the label takes text, italic and bold from the given
        // style and ignores the lambda's second argument.
        tabHeader(
          tabState = state,
          tabIcon = { icon(entity = entity)?.let { Icon(it) } },
          tooltipText = entity.tooltipText(),
          viewClosingPolicy = entity.viewClosingPolicy(),
          isPreview = isPreview,
          tabLabel = { style, _ -> tabNonJumpingLabelText(displayName(e = entity), style.text, style.italic, style.bold) },
        )
      }
    }
  }
}
