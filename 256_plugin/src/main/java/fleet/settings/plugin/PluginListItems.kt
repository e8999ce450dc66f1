/*
 * Renders one row of a plugin list and builds the context-menu actions for a plugin. The cell
 * composable sends the plugin's name to a reviews flow while the row is selected or under the
 * cursor. It then lays out an info area that takes the remaining width and, when editing is
 * allowed, a controls area fed by the workspace root and pending management progress entities. The
 * menu builder picks actions from the installed state, the workspace requirement state and the
 * frontend-only flag, and each chosen action runs its work as a saga in the given plugin scope.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.actions.getWindowEntity
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.ui.components.list.defaultListCellModifier
import elnovia.ui.components.list.ListItemOpts

@Composable
fun ElnoviaContext.pluginItemCell(
  opts: ListItemOpts,
  reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
  pluginInfo: BasicPluginInfo,
  editControls: Boolean = true,
  remove: Boolean = false,
  suggestedUpdateVersion: PluginVersion? = null,
  installedVersion: PluginVersion? = null,
  showInstalledScopeInfo: Boolean = true,
  installed: PluginInstalledState,
  managementContext: PluginManagementContext?,
  requiredByWorkspace: RequiredState,
  frontendOnly: Boolean,
) {
  // Request reviews for the plugin under the selection or cursor
  when {
    // tryEmit does not suspend, so if the flow's buffer is full the request is dropped. It runs on
    // every recomposition while the row is selected or under the cursor, so the same name can be
    // emitted more than once.
    opts.isSelected || opts.isCursor -> reviewsRequestMutableFlow.tryEmit(pluginInfo.pluginName)
  }
  val pluginScope = getCurrent(localPluginScope)
  val colors = itemCellColors(opts)
  // The outer row has a fixed 50 dp height, and propagateMinConstraints passes that minimum on to
  // its content.
  Row(
    modifier = defaultListCellModifier(colors = colors).height(50.dp),
    propagateMinConstraints = true,
    content = {
      Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically,
          content = PluginListItemsPluginItemCellClosure1x1(pluginInfo, remove, installed, opts, installedVersion, suggestedUpdateVersion, showInstalledScopeInfo, frontendOnly, requiredByWorkspace))
      val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull()
      val fileAddress = workspaceRoot?.dirAddress
      val pluginName = pluginInfo.pluginName
      val progresses = PluginsManagementActionProgress.nameAttr.entities(pluginName)
      if (editControls && managementContext != null) {
        // Controls appear only when editControls is true and a management context exists. The
        // workspace root is the first shared root entity, or null when there is none, and in that
        // case fileAddress is null too.
        Row(modifier = Modifier.fillMaxHeight()
          .padding(top = 8.dp, end = 8.dp),
            content = PluginListItemsPluginItemCellClosure1x2(progresses, installed, pluginScope, fileAddress, pluginInfo, managementContext, frontendOnly, requiredByWorkspace, workspaceRoot))
      }
    }
  )
}

fun pluginContextMenuItems(
  pluginScope: PluginScope,
  installed: PluginInstalledState,
  trustedPlugins: PluginSet,
  requiredByWorkspace: RequiredState,
  workspaceRoot: SharedWorkspaceRootEntity?,
  pluginName: PluginName,
  presentableName: String,
  frontendOnly: Boolean,
): List<MenuItem.Action> = buildList {
  val fileAddress = workspaceRoot?.dirAddress
  // Adding to the workspace is offered only when the plugin is not yet requested and is not
  // frontend-only. For example, GLOBAL gets the label "Mark as Required for Workspace", while
  // WORKSPACE or any other state gets "Add to Workspace".
  if (requiredByWorkspace == RequiredState.NOT_REQUESTED && !frontendOnly) {
    add(
      MenuItem.Action(
        name = when (installed) {
          PluginInstalledState.GLOBAL_AND_WORKSPACE,
          PluginInstalledState.GLOBAL,
            -> "Mark as Required for Workspace"
          else -> "Add to Workspace"
        },
        enabled = fileAddress != null,
        action = {
          fileAddress?.also {
            // The action is disabled without a workspace address, and the fileAddress guard also
            // skips the saga in that case.
            pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x1x1(pluginName, it, installed, trustedPlugins))
          }
        }
      )
    )
  }
  // "Add Globally" is offered only for workspace-only installs, and fileAddress is passed on even
  // when it is null.
  if (installed == PluginInstalledState.WORKSPACE) {
    add(
      MenuItem.Action(
        name = "Add Globally",
        action = { action ->
          val window = getWindowEntity(action)
          pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x2x1(fileAddress, pluginName, installed, trustedPlugins, frontendOnly, window))
        },
      )
    )
  }
  // Removal is offered only when the plugin is explicitly required and not frontend-only. The
  // label follows the same install-state split as the add action above.
  if (requiredByWorkspace == RequiredState.EXPLICITLY && !frontendOnly) {
    add(
      MenuItem.Action(
        name = when (installed) {
          PluginInstalledState.GLOBAL_AND_WORKSPACE,
          PluginInstalledState.GLOBAL,
            -> "Remove from Required for Workspace"
          else -> "Remove from Workspace"
        },
        enabled = workspaceRoot != null,
        action = { action ->
          val window = getWindowEntity(action)
          fileAddress?.also {
            pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x3x1(it, pluginName, presentableName, installed, trustedPlugins, window))
          }
        }
      )
    )
  }
  // A plain "Remove" appears for any install that includes the global scope.
  if (installed in setOf(
      PluginInstalledState.GLOBAL,
      PluginInstalledState.GLOBAL_AND_WORKSPACE
    )
  ) {
    add(
      MenuItem.Action(
        name = "Remove",
        action = { action ->
          val window = getWindowEntity(action)
          pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x4x1(pluginName, presentableName, installed, trustedPlugins, frontendOnly, window))
        }
      )
    )
  }
}
