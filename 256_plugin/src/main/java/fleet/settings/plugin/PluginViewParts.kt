package fleet.settings.plugin

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/** Adds the plugin to the global configuration in a saga of [pluginScope]; a null state counts as not installed. */
internal fun addGloballyAction(pluginScope: PluginScope, fileAddress: FileAddress?, pluginName: PluginName, installed: PluginInstalledState?,
                               trustedPlugins: PluginSet, frontendOnly: Boolean, window: WindowEntity) {
  pluginScope.saga {
    addPluginGlobally(fileAddress, pluginName, installed ?: PluginInstalledState.UNINSTALLED, trustedPlugins, frontendOnly, window)
  }
}

/** Removes the plugin from the global configuration in a saga of [pluginScope]; a null state counts as installed globally. */
internal fun removeAction(pluginScope: PluginScope, fileAddress: FileAddress?, pluginName: PluginName, presentableName: String,
                          installed: PluginInstalledState?, trustedPlugins: PluginSet, frontendOnly: Boolean, window: WindowEntity) {
  pluginScope.saga {
    removePluginGlobally(fileAddress, pluginName, presentableName, installed ?: PluginInstalledState.GLOBAL, trustedPlugins, frontendOnly, window)
  }
}

/** Records the plugin as required by the workspace at [fileAddress] (adding it there when it is not installed globally). */
internal fun requirementAction(pluginScope: PluginScope, pluginName: PluginName, fileAddress: FileAddress,
                               installed: PluginInstalledState?, trustedPlugins: PluginSet) {
  pluginScope.saga {
    addPluginToWorkspace(pluginName, fileAddress, installed ?: PluginInstalledState.UNINSTALLED, trustedPlugins)
  }
}

/** Drops the workspace's explicit requirement of the plugin. */
internal fun explicitRequirementAction(pluginScope: PluginScope, fileAddress: FileAddress, pluginName: PluginName, presentableName: String,
                                       installed: PluginInstalledState?, trustedPlugins: PluginSet, window: WindowEntity) {
  pluginScope.saga {
    removePluginRequirementFromWorkspace(fileAddress, pluginName, presentableName, installed ?: PluginInstalledState.WORKSPACE, trustedPlugins, window)
  }
}

/**
 * The part of the plugin details below the header: the management buttons (only with both an installed
 * state and a management context) and the description.
 */
@Composable
internal fun ElnoviaContext.PluginDetails(
  icon: PluginIcon?,
  basicPluginInfo: BasicPluginInfo,
  window: WindowEntity,
  installed: PluginInstalledState?,
  managementContext: PluginManagementContext?,
  requiredByWorkspace: RequiredState,
  currentVersion: PluginVersion?,
  workspaceRoot: SharedWorkspaceRootEntity?,
  lastUpdateInfo: PluginUpdateInfo?,
  frontendOnly: Boolean,
) {
  if (installed != null && managementContext != null) {
    Spacer(Modifier.height(12.dp))
    buttons(basicPluginInfo.pluginName, basicPluginInfo.presentableName, workspaceRoot, installed,
            managementContext.trustedPlugins, requiredByWorkspace, frontendOnly, window)
  }
  Spacer(Modifier.height(16.dp))
  Row(Modifier.padding(end = 20.dp).widthIn(max = 520.dp)) {
    UiText(lastUpdateInfo?.description ?: basicPluginInfo.description ?: "Description not found",
           style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}

/**
 * One line of text whose digits all take the same width, so versions line up; [elnovia] draws it in the
 * interface's own font rather than the monospaced one.
 */
@Composable
internal fun tabularText(text: String, fontSize: TextUnit = TextUnit.Unspecified, color: Color = Color.Unspecified, elnovia: Boolean = false) {
  BasicText(text, style = TextStyle(color = color, fontSize = fontSize, fontFeatureSettings = "tnum",
                                    fontFamily = if (elnovia) FontFamily.Default else FontFamily.Monospace))
}

/** Shows [content] for [value]; the value is passed on as the receiver. */
@Composable
internal fun <T> WithProperties(value: T, content: @Composable T.() -> Unit) {
  value.content()
}
