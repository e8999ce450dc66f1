/*
 * Draws one row of a plugin list and builds the context-menu actions for a plugin. pluginItemCell
 * asks for reviews of the focused plugin, then lays out a fixed-height row: a stretching info part
 * on the left and, only when editing is allowed and a management context exists, action controls
 * on the right. pluginContextMenuItems chooses its actions from the installed state, the workspace
 * requirement state and frontendOnly. Each chosen action runs its work as a saga in the given
 * plugin scope.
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
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCellModifier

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
  cellViewHasReviewInfo: Boolean = true,
  reviewsSnapshotsSignal: Boolean = true,
) {
  // the focused plugin gets its reviews requested
  if ((opts.isSelected || opts.isCursor) && cellViewHasReviewInfo && reviewsSnapshotsSignal) {
    // tryEmit does not suspend, so it can be called during composition. It fires again on each
    // recomposition while the row stays focused, and a value the flow cannot take without
    // suspending is dropped.
    reviewsRequestMutableFlow.tryEmit(pluginInfo.pluginName)
  }
  // The scope comes from the composition and is handed to the edit controls so their actions run
  // in it.
  val pluginScope = current(localPluginScope)
  val cellColors = itemCellColors(opts)
  // propagateMinConstraints passes the 50dp minimum height on to both child rows.
  Row(
    defaultListCellModifier(cellColors)
      .height(50.dp),
    propagateMinConstraints = true,
  ) {
    // weight(1f) gives the info part all the width the controls leave free.
    Row(
      Modifier.weight(1f),
      verticalAlignment = Alignment.CenterVertically,
      content = PluginListItemsPluginItemCellClosure1x1(
        pluginInfo,
        remove,
        installed,
        opts,
        installedVersion,
        suggestedUpdateVersion,
        showInstalledScopeInfo,
        frontendOnly,
        requiredByWorkspace,
      ),
    )
    // Only the first shared workspace root is used; with none, both it and workspaceDir are null.
    val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull()
    val workspaceDir = workspaceRoot?.dirAddress
    // Progress entities are looked up by plugin name so the controls can show work already running
    // for this plugin.
    val actionProgress = entities(PluginsManagementActionProgress.nameAttr, pluginInfo.pluginName)
    if (editControls && managementContext != null) {
      Row(
        Modifier
          .fillMaxHeight()
          .padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 0.dp),
        content = PluginListItemsPluginItemCellClosure1x2(
          actionProgress, installed, pluginScope, workspaceDir, pluginInfo, managementContext, frontendOnly, requiredByWorkspace, workspaceRoot
        ),
      )
    }
  }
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
): List<MenuItem.Action> {
  val contextMenuItems = buildList {
    val workspaceAddress = workspaceRoot?.dirAddress
    // Adding to the workspace is offered only while the workspace has not requested the plugin.
    // The label depends on the install: GLOBAL gives "Mark as Required for Workspace", WORKSPACE
    // gives "Add to Workspace".
    if (requiredByWorkspace == RequiredState.NOT_REQUESTED) {
      if (!frontendOnly) {
        val name = when (installed) {
          PluginInstalledState.GLOBAL_AND_WORKSPACE, PluginInstalledState.GLOBAL -> "Mark as Required for Workspace"
          else -> "Add to Workspace"
        }
        // The item is disabled without a workspace address, and the handler checks again because
        // it captures the value.
        add(MenuItem.Action(name = name, isEnabled = workspaceAddress != null) {
          if (workspaceAddress != null) pluginScope.saga { addPluginToWorkspace(pluginName, workspaceAddress, installed, trustedPlugins) }
        })
      }
    }
    // "Add Globally" appears only for workspace-only installs, and the window from the action
    // context is passed to the saga.
    if (installed == PluginInstalledState.WORKSPACE) {
      add(MenuItem.Action(name = "Add Globally") {
        val window = it.getWindowEntity()
        pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x2x1(workspaceAddress, pluginName, installed, trustedPlugins, frontendOnly, window))
      })
    }
    // Only an explicit requirement can be removed here, and never in frontend-only mode.
    if (requiredByWorkspace == RequiredState.EXPLICITLY && !frontendOnly) {
      val name = when (installed) {
        PluginInstalledState.GLOBAL_AND_WORKSPACE, PluginInstalledState.GLOBAL -> "Remove from Required for Workspace"
        else -> "Remove from Workspace"
      }
      add(MenuItem.Action(name = name, isEnabled = workspaceRoot != null) {
        val windowEntity = it.getWindowEntity()
        // With no workspace address the click does nothing.
        if (workspaceAddress != null) pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x3x1(workspaceAddress, pluginName, presentableName, installed, trustedPlugins, windowEntity))
      })
    }
    // "Remove" is offered for any install that includes the global one.
    if (installed in setOf(PluginInstalledState.GLOBAL, PluginInstalledState.GLOBAL_AND_WORKSPACE)) {
      add(MenuItem.Action(name = "Remove") {
        val windowEntity = it.getWindowEntity()
        pluginScope.saga(body = PluginListItemsPluginContextMenuItemsClosure1x4x1(pluginName, presentableName, installed, trustedPlugins, frontendOnly, windowEntity))
      })
    }
  }
  // Items keep the order of the checks above, and the list is empty when no condition matches.
  return contextMenuItems
}
