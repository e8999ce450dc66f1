/*
 * Lets the user choose which Xcode project or workspace a project root loads, either from a goto
 * panel or from a single action. The provider asks the first XcodeProjectLoadingApi service for
 * its root for the loadable entries and shows them as one group. A second group holds only the
 * sentinel UNLINK_ITEM. Confirming an entry calls loadProject or unloadProject on that service
 * inside a saga. The second xcodeSelectProjectAction instead picks load, switch or unload when it
 * is built, based on the workspace that is already loaded.
 */
package fleet.mercury.frontend.util

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.services
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.mercury.protocol.XcodeProjectLoadable
import fleet.mercury.protocol.XcodeProjectLoadingApi

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import fleet.common.fs.findProjectRoots
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.frontend.MercuryDataKeys
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

internal class XcodeSelectProjectGotoProvider(
    val root: SharedProjectRootEntity?,
    private val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<XcodeProjectLoadable>() {

    override fun itemName(item: XcodeProjectLoadable): String {
        // UNLINK_ITEM is matched by identity, so an entry from the service is never taken for it,
        // even one with an equal path and flag.
        return if (UNLINK_ITEM === item) {
            "Unlink Xcode project"
        } else {
            // For example, "App.xcworkspace" becomes "Workspace `App`" and "App.xcodeproj" becomes
            // "Project `App`". Only the last extension is dropped, and a name with no dot is kept
            // whole.
            val description = if (item.path.name.lowercase().endsWith(".xcworkspace")) "Workspace" else "Project"
            "$description `${item.path.name.substringBeforeLast('.')}`"
        }
    }

    override fun itemIcon(item: XcodeProjectLoadable): ThemeKey<String>? = when {
        UNLINK_ITEM === item -> IconKeys.remove
        item.isActive -> IconKeys.moduleActive
        else -> null
    }

    override fun tailText(item: XcodeProjectLoadable): String? {
        if (UNLINK_ITEM === item) return null
        // Entries whose path has no parent get no tail text.
        return item.path.parent()?.joinToString()?.let { "at $it" }
    }

    override fun emptyText(): String {
        return "<empty>"
    }

    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int
    ): Flow<GotoProviderWithSeparatedGroupsResult<XcodeProjectLoadable>> {
        // With no root or no registered service the panel gets no results at all.
        val proot = root ?: return emptyFlow()
        val api = services(XcodeProjectLoadingApi, proot).firstOrNull()?.api ?: return emptyFlow()
        val targets = api.xcodeProjectLoadables(proot.id)
        // There is one emission with targets first and the unlink entry last. The query text is
        // passed along, but the entries are not filtered here.
        return flowOf(
            GotoProviderWithSeparatedGroupsResult(
                listOf(targets, listOf(UNLINK_ITEM)),
                queryText,
                null
            )
        )
    }

    override fun onConfirm(actionContext: ActionContext, confirmedItem: XcodeProjectLoadable): Boolean {
        val proot = root ?: return true
        // An entry that is already active triggers no call. UNLINK_ITEM has isActive false, so it
        // always passes this check.
        if (confirmedItem.isActive) return true
        // The service is looked up again inside the saga, so onConfirm returns without waiting. If
        // the service is gone by then, nothing is loaded or unloaded.
        saga(pluginScope) {
            services(XcodeProjectLoadingApi, proot).firstOrNull()
                ?.api?.let {
                    if (UNLINK_ITEM === confirmedItem) {
                        it.unloadProject(proot.id)
                    } else {
                        it.loadProject(proot.id, confirmedItem.path)
                    }
                }
        }
        return true
    }

    companion object {
        // Sentinel entry shown after the projects; choosing it unloads the current project.
        private val UNLINK_ITEM: XcodeProjectLoadable = XcodeProjectLoadable(
            path = ProtocolPath.of(File.separator, Os.Linux),
            isActive = false
        )
    }
}

/**
 * The ActionId string is the same as the factory's ID and trigger, which is how this action opens
 * that provider's panel.
 */
fun xcodeSelectProjectAction(): Action = showGotoProviderAction(
  ActionId("select-xcode-project"),
  "Load Xcode Project",
  listOf(XcodeSelectProjectGotoProviderFactory.ID),
  dataKeys = setOf(FleetDataKeys.editorEntity),
  customCodeProvider = { it },
)

val switchProjectActionId = ActionId("switch-xcode-project")

fun xcodeSelectProjectAction(pluginScope: PluginScope): Action =
  buildAction(switchProjectActionId, "Switch Xcode Project") {
    val targetXcodeWorkspace = required(MercuryDataKeys.targetXcodeProject)

    dynamic {
      val selectedProjectAddress = targetXcodeWorkspace.value
      // singleOrNull gives null when there is no workspace entity or more than one, and both cases
      // fall into the "Load" branch.
      val currentWorkspaceAddress = XcodeWorkspaceEntity.singleOrNull()?.path
      // With no matching project root the action is left as it is rather than hidden; only a
      // missing service hides it.
      val projectRoot = findProjectRoots(selectedProjectAddress, XCODE_CONFIGURATOR_ID).firstOrNull() ?: return@dynamic
      val api = services(XcodeProjectLoadingApi, projectRoot).firstOrNull()?.api ?: run {
        setHidden(true)
        return@dynamic
      }
      // The already loaded project gets unloaded; otherwise the selected one is loaded in its place
      val (label, shouldUnload) = when (currentWorkspaceAddress) {
        // For example, if the loaded workspace equals the selected address the name is "Unload
        // Xcode Project". If nothing is loaded it is "Load Xcode Project", and otherwise it is
        // "Switch Xcode Project".
        selectedProjectAddress -> "Unload" to true
        null -> "Load" to false
        else -> "Switch" to false
      }
      setName("$label Xcode Project")
      callback {
        // The api and projectRoot captured when the action was built are used here, not looked up
        // again.
        pluginScope.launch {
          val projectRootId = projectRoot.id
          if (shouldUnload) {
            api.unloadProject(projectRootId)
          } else {
            api.loadProject(projectRootId, selectedProjectAddress.path)
          }
        }
      }
    }
  }
