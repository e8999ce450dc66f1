/*
 * Renders a plugin's detail page as Compose UI: a header with icon, name and version text, then
 * the details section, plus a row of action buttons. pluginDetailsView looks up the plugin's
 * latest PluginUpdate entity and its PluginUpdateInfo, picks the icon variant for the current
 * theme kind, and passes these to header and PluginDetails. buttons chooses between global add or
 * remove and workspace requirement actions from the installed and required states, and shows no
 * buttons while a management progress entity exists for the plugin.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.settings.plugin.marketplace.PluginIconTheme

import java.nio.file.Path

import elnovia.ElnoviaContext
import elnovia.ui.core.markTestSubtree

/**
 * The whole view is wrapped in a test subtree keyed by the plugin's name, so tests can locate it.
 */
@Composable
fun ElnoviaContext.pluginDetailsView(
  basicPluginInfo: BasicPluginInfo,
  currentVersion: PluginVersion? = null,
  workspaceRoot: SharedWorkspaceRootEntity?,
  installed: PluginInstalledState?,
  managementContext: PluginManagementContext?,
  requiredByWorkspace: RequiredState,
  frontendOnly: Boolean
)
{ markTestSubtree(basicPluginInfo.name)
  {
    // Only the first matching update entity is used; with none, lastUpdate and lastUpdateInfo are
    // both null and the header shows the plain version.
    val lastUpdate = entities(PluginUpdate.pluginAttr,
                              basicPluginInfo.pluginName).firstOrNull()
    val lastUpdateInfo = lastUpdate?.let { entityOnNonUniqueAttribute(PluginUpdateInfo.pluginUpdateAttr,
                                                                     it) }

    // Used as an expression, this when must cover every ThemeKind, so a new kind needs its own
    // branch here.
    val pluginTheme = when (theme[ThemeKeys.themeKind])
    { ThemeKind.Light  ->  PluginIconTheme.DEFAULT
      ThemeKind.Dark  ->  PluginIconTheme.DARCULA
    }
    // The icon may be null, in which case header receives a null path.
    val icon = findPluginIcon(basicPluginInfo.pluginName, pluginTheme)

    // The last focused window is read once here and handed to PluginDetails.
    val window = lastFocusedWindow()
    Column(
      modifier = Modifier.padding(
        start = 20.dp
      )
    )
    {
      header(icon?.path, basicPluginInfo, currentVersion, lastUpdate, lastUpdateInfo)
      PluginDetails(icon, basicPluginInfo, window, installed, managementContext,
                    requiredByWorkspace, currentVersion, workspaceRoot, lastUpdateInfo,
                    frontendOnly = frontendOnly)
    }
  }
}

@Composable
internal fun ElnoviaContext.buttons(pluginName: PluginName, presentableName: String, workspaceRoot: SharedWorkspaceRootEntity?,
            installed: PluginInstalledState?,
            trustedPlugins: PluginSet,
            requiredByWorkspace: RequiredState,
            frontendOnly: Boolean,
            window: WindowEntity
)
{
  val pluginScope = LocalPluginScope.current
  val workspacePath = workspaceRoot?.dirAddress

  // Any progress entity for this name suppresses every button, not just the one that started the
  // action.
  val progresses = entities(PluginsManagementActionProgress.nameAttr, pluginName)
  if (progresses.isNotEmpty()) {
    // A management action is running for this plugin, so no buttons are shown
    Box(contentAlignment = Alignment.Center) {
    }
  } else {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // Null is not in the set, so a null installed state falls to the Remove branch, as do GLOBAL
      // and GLOBAL_AND_WORKSPACE.
      if (installed in setOf(PluginInstalledState.WORKSPACE, PluginInstalledState.UNINSTALLED,
                             PluginInstalledState.FROM_MARKETPLACE)
      ) {
          PrimaryButton(text = "Add Globally") {
            addGloballyAction(pluginScope, workspacePath, pluginName, installed, trustedPlugins, frontendOnly, window)
          }
      } else {
          PrimaryButton(text = "Remove") {
            removeAction(pluginScope, workspacePath, pluginName, presentableName, installed, trustedPlugins,
                         frontendOnly, window)
          }
      }

      // Workspace buttons need both a workspace directory and a plugin that is not frontend-only;
      // otherwise only the global button shows.
      if (workspacePath != null && !frontendOnly) {
        Spacer(Modifier.width(12.dp))

        when (requiredByWorkspace) {
          RequiredState.NOT_REQUESTED -> {
            // For example, installed GLOBAL gives "Mark as Required for Workspace", while
            // WORKSPACE or null gives "Add to Workspace".
            val buttonText = when (installed) {
              PluginInstalledState.GLOBAL, PluginInstalledState.GLOBAL_AND_WORKSPACE ->
                "Mark as Required for Workspace"
              else -> "Add to Workspace"
            }
            Button(text = buttonText) {
              requirementAction(pluginScope, pluginName, workspacePath, installed, trustedPlugins)
            }
          }
          RequiredState.EXPLICITLY -> {
            // The same split as above: globally installed plugins only drop the requirement,
            // others are removed from the workspace.
            val buttonText = when (installed) {
              PluginInstalledState.GLOBAL, PluginInstalledState.GLOBAL_AND_WORKSPACE ->
                "Remove from Required for Workspace"
              else -> "Remove from Workspace"
            }
            Button(text = buttonText) {
              explicitRequirementAction(pluginScope, workspacePath, pluginName, presentableName, installed, trustedPlugins, window)
            }
          }
          // An implicit requirement comes from another plugin, so only explanatory text is shown
          // and no button.
          RequiredState.IMPLICITLY -> {
            secondaryUiText("Required implicitly by another plugin")
          }
        }
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.header(iconPath: Path?, basicPluginInfo: BasicPluginInfo, currentVersion: PluginVersion?,
           lastUpdate: PluginUpdate?,
           lastUpdateInfo: PluginUpdateInfo?
)
{ Row(
    modifier = Modifier.padding(
      top = 24.dp
    )
  )
  {
    bigPluginIcon(iconPath)
    Spacer(Modifier.width(24.dp))
    Column()
    {
      tabularText(basicPluginInfo.presentableName, fontSize = theme.getSp(ThemeKeys.TabularFont.fontSizeHeader), elnovia = true)

      // Without update info the plain version is shown in the theme's text color; otherwise the
      // text depends on the update kind.
      when (lastUpdateInfo) {
        null -> {
          tabularText(text = basicPluginInfo.version, color = theme.getColor(ThemeKeys.textColor))
        }
        else -> {
          WithProperties(lastUpdateInfo) {
            when {
              // An identical update shows only the version, preferring currentVersion over the
              // version in basicPluginInfo.
              lastUpdateInfo.identicalUpdate() -> { // TODO: translations
                tabularText(text = "${currentVersion?.value ?: basicPluginInfo.version}")
              }
              lastUpdateInfo.rollback() -> {
                tabularText(text = "version ${currentVersion?.value ?: basicPluginInfo.version} (Update available: ${lastUpdateInfo.version})")
              }
              else -> {
                tabularText(text = "version ${currentVersion?.value ?: basicPluginInfo.version} (Update available: ${lastUpdateInfo.version})")
              }
            }
          }
        }
      }
      // The closing row is built from lastUpdate, basicPluginInfo and currentVersion.
      Row(verticalAlignment = Alignment.CenterVertically, content = PluginViewHeaderClosure1x1x1(lastUpdate, basicPluginInfo, currentVersion))
    }
  }
}
