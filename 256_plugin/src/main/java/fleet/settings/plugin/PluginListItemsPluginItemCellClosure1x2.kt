/*
 * Renders the trailing action cell of one plugin list row: a spinner while any management action
 * is in progress, otherwise an optional "Add" button followed by a "more" popup button or a blank
 * space of matching width. Row state arrives as constructor values, and the Add click handler and
 * popup content are separate objects built from those same values.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.SmallButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.getDefaultIconSize
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition

/**
 * Holds the row's state as constructor values and acts as a composable lambda over RowScope, so it
 * can be passed wherever such a lambda is expected.
 */
internal class PluginListItemsPluginItemCellClosure1x2(private val progresses: Set<PluginsManagementActionProgress>,
                                                      private val installed: PluginInstalledState,
                                                      private val pluginScope: PluginScope,
                                                      private val fileAddress: FileAddress?,
                                                      private val pluginInfo: BasicPluginInfo,
                                                      private val managementContext: PluginManagementContext,
                                                      private val frontendOnly: Boolean,
                                                      private val requiredByWorkspace: RequiredState,
                                                      private val workspaceRoot: SharedWorkspaceRootEntity?) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // The cast requires the supplied RowScope to also implement ElnoviaContext; any other scope
    // throws ClassCastException.
    with(rowScope as ElnoviaContext) {
      // Any entry in progresses hides all buttons, so no second action can start while one is
      // running.
      if (progresses.isNotEmpty()) {
        Spinner()
      } else {
        // Add appears only with a known fileAddress and a plugin in the UNINSTALLED or
        // FROM_MARKETPLACE state; the null check also lets fileAddress pass as non-null below.
        if (fileAddress != null && installed in setOf(PluginInstalledState.UNINSTALLED, PluginInstalledState.FROM_MARKETPLACE)) {
          SmallButton(text = "Add",
                      onClick = PluginListItemsPluginItemCellClosure1x2x1(pluginScope, fileAddress, pluginInfo, installed, managementContext, frontendOnly))
          Spacer(Modifier.width(8.dp))
        }
        val menuItems = pluginContextMenuItems(pluginScope = pluginScope,
                                               installed = installed,
                                               trustedPlugins = managementContext.trustedPlugins,
                                               requiredByWorkspace = requiredByWorkspace,
                                               workspaceRoot = workspaceRoot,
                                               pluginName = pluginInfo.pluginName,
                                               presentableName = pluginInfo.name,
                                               frontendOnly = frontendOnly)
        // With no menu items, the button is dropped rather than shown with an empty popup.
        if (menuItems.isNotEmpty()) {
          iconPopupButton(
            IconKeys.moreHorizontal,
            popupPosition = PopupPosition(place = PopupPlace.Right, direction = PopupDirection.TopToBottom),
            popup = PluginListItemsPluginItemCellClosure1x2x2(menuItems))
        }
        else {
          // reserve the width of the menu button so rows stay aligned
          Spacer(Modifier.width(getDefaultIconSize().width + 4.dp))
        }
      }
    }
  }
}
