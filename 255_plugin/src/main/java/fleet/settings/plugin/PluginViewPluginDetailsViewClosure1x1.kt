/*
 * Renders a plugin's details column as a composable lambda object that holds only its constructor
 * values. It draws a header from the icon path, plugin info, current version and update data. When
 * the plugin has both an installed state and a management context, it adds a 12dp gap and the
 * management buttons. It always ends with a 16dp gap and a row whose content is a further closure
 * object built from the update info and basic info.
 */
package fleet.settings.plugin

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.bundles.PluginVersion
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.layout.WindowEntity

internal class PluginViewPluginDetailsViewClosure1x1(
  private val icon: PluginIcon?,
  private val basicPluginInfo: BasicPluginInfo,
  private val currentVersion: PluginVersion,
  private val lastUpdate: PluginUpdate,
  private val lastUpdateInfo: PluginUpdateInfo,
  private val installed: PluginInstalledState?,
  private val managementContext: PluginManagementContext?,
  private val workspaceRoot: SharedWorkspaceRootEntity,
  private val requiredByWorkspace: RequiredState,
  private val frontendOnly: Boolean,
  private val window: WindowEntity,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // The cast requires the passed column scope to also be an ElnoviaContext, or it throws
    // ClassCastException; header and buttons are then called with that context as receiver.
    with(columnScope as ElnoviaContext) {
      header(
        iconPath = icon?.path,
        basicPluginInfo = basicPluginInfo,
        currentVersion = currentVersion,
        lastUpdate = lastUpdate,
        lastUpdateInfo = lastUpdateInfo
      )
      // Both checks let the compiler smart-cast these private vals, so buttons receives a non-null
      // installed state and managementContext.trustedPlugins can be read.
      if (installed != null && managementContext != null) {
        Spacer(Modifier.height(12.dp))
        buttons(
          pluginName = basicPluginInfo.pluginName,
          presentableName = basicPluginInfo.name,
          workspaceRoot = workspaceRoot,
          installed = installed,
          trustedPlugins = managementContext.trustedPlugins,
          requiredByWorkspace = requiredByWorkspace,
          frontendOnly = frontendOnly,
          window = window
        )
      }
      Spacer(Modifier.height(16.dp))
      Row(content = PluginViewPluginDetailsViewClosure1x1x1(lastUpdateInfo, basicPluginInfo))
    }
  }
}
