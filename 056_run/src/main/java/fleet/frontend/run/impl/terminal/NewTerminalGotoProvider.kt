/*
 * Offers a goto-panel list of folders to open a new terminal in, and opens a terminal in the
 * chosen one. The list comes from a reactive query over terminalWorkingDirCandidates, so it can
 * re-emit as hosts or workspace roots change, and it is sorted by folder name. On confirm, the
 * provider either navigates straight to a new terminal view or opens the profile-chooser provider,
 * passing the chosen folder under terminalWorkingDirKey. registerNewTerminalGotoProvider registers
 * this provider and the profile variant under their own IDs.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.api.getName
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.run.impl.terminal.profile.newTerminalWithProfileGotoProviderID
import fleet.frontend.run.impl.terminal.profile.terminalWorkingDirKey
import fleet.frontend.run.impl.terminal.profile.withProfileChooserKey
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.run.impl.terminal.profile.NewTerminalWithProfileGotoProvider
import fleet.frontend.run.impl.terminal.profile.NewTerminalWithProfileGotoProviderID
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope

class NewTerminalGotoProvider(val pluginScope: PluginScope, private val withProfileChooser: Boolean) : GotoProviderWithSimpleList<NewTerminalGotoRoot>() {

  /**
   * Marks the provider as reactive, matching search, which returns a flow that can emit more than
   * once rather than a single list.
   */
  override val reactive: Boolean
    get() = true

  companion object : GotoProviderFactory<GotoProviderWithListResult<NewTerminalGotoRoot>> {
    override val name: String
      get() = "Terminal Folder"

    override val plaqueText: String?
      get() = null

    override val trigger: Trigger
      get() = FleetActionIds.NewTerminal.id

    override val useSelectionForInitialQuery: Boolean
      get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<NewTerminalGotoRoot>> {
      // A context without withProfileChooserKey counts as false, so confirming a folder opens the
      // terminal directly.
      return NewTerminalGotoProvider(findPluginScope(RunPlugin), actionContext.get(withProfileChooserKey) ?: false)
    }

    override val ReadScope.placeholderText: String
      get() = "Select folder for new terminal"

  }

  override fun emptyText(): String {
    return "No roots found"
  }

  override fun itemName(item: NewTerminalGotoRoot): String {
    return item.fileAddress.getName()
  }

  override fun tailText(item: NewTerminalGotoRoot): String {
    // Joins the address's path elements with the default ", " separator to form the tail text.
    return item.fileAddress.path.joinToString()
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: NewTerminalGotoRoot) {
    if (withProfileChooser) {
      // Instead of opening a terminal, this opens the profile-chooser provider, which reads the
      // chosen folder from the action context under terminalWorkingDirKey.
      performGotoPanelAction(listOf(newTerminalWithProfileGotoProviderID),
                             pluginScope, actionContext) {
        it.put(terminalWorkingDirKey, confirmedItem.fileAddress)
      }
    }
    else {
      saga(pluginScope) {
        // The window entity comes from the invoking action context and is handed to navigation
        // through ShowOpts.
        navigate(terminalViewTypeId, TerminalLocation.New(confirmedItem.fileAddress), ShowOpts(windowEntity = actionContext.getWindowEntity()))
      }
    }
  }

  override suspend fun search(queryText: String,
                              options: Map<GotoProviderSearchOption, Boolean>,
                              limit: Int): Flow<GotoProviderWithListResult<NewTerminalGotoRoot>> {
    // The candidate set is computed inside query and turned into a flow of values, so a change in
    // hosts or workspace roots produces a new result.
    val labelFlow = query { terminalWorkingDirCandidates() }.asValuesFlow()
    // The query text does not filter the candidates and limit is not applied; the text is only
    // passed back in the result.
    return labelFlow.map { labels ->
      GotoProviderWithListResult(labels.sortedBy { it.getName() }.map {
        NewTerminalGotoRoot(it)
      }, queryText, null)
    }

  }
}

val NewTerminalGotoProviderID = GotoProviderFactory.ID("new-terminal")

/**
 * Keeps every host whose isLocalHost is false, so a setup with only the local host yields an empty
 * set.
 */
fun terminalHostCandidates(): Set<Host> {
  return Host.all().filter {
    !it.isLocalHost()
  }.toSet()
}

fun terminalWorkingDirCandidates(): Set<FileAddress> {
  val remoteHosts = terminalHostCandidates()
  val allowedHosts = remoteHosts.map { it.hostId }.toSet()
  // Workspace roots are kept only when their hostId belongs to one of the remote hosts. For
  // example, if remote host A has two roots and remote host B has none, the result is A's two
  // roots, and B's home directory is left out.
  val workspaceRoots = SharedWorkspaceRootEntity.all().mapNotNull { root ->
    root.dirAddress.takeIf { rootAddress -> rootAddress.hostId in allowedHosts }
  }
  // Prefer workspace roots on remote hosts, otherwise fall back to their user home directories
  return if (workspaceRoots.isNotEmpty()) {
    workspaceRoots.toSet()
  }
  else {
    // Hosts whose userHome is null are skipped. With no remote hosts at all, this returns an empty
    // set and the panel shows its empty text.
    remoteHosts.mapNotNull { host ->
      host.fs.userHome
    }.toSet()
  }
}

fun ContributionScope.registerNewTerminalGotoProvider() {
  gotoProviderFactory(
    NewTerminalGotoProviderID,
    NewTerminalGotoProvider
  )

  gotoProviderFactory(
    NewTerminalWithProfileGotoProviderID,
    NewTerminalWithProfileGotoProvider
  )
}
