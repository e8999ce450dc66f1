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

internal class XcodeSelectProjectGotoProvider(
    val root: SharedProjectRootEntity?,
    private val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<XcodeProjectLoadable>() {

    override fun itemName(item: XcodeProjectLoadable): String {
        // Identity comparison, not equality, so a real project at the same root path is never
        // mistaken for the unlink entry.
        return if (UNLINK_ITEM === item) {
            "Unlink Xcode project"
        } else {
            // For "App.xcworkspace" this gives "Workspace `App`"; any other extension, such as
            // ".xcodeproj", is labelled "Project".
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
        // Yields null when the path has no parent, so nothing is shown after the name.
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
        // Without a project root, or without a loading service for it, the panel gets no results
        // at all, not even the unlink entry.
        val proot = root ?: return emptyFlow()
        val api = services(XcodeProjectLoadingApi, proot).firstOrNull()?.api ?: return emptyFlow()
        val targets = api.xcodeProjectLoadables(proot.id)
        // The loadables form the first group, and the unlink entry always sits alone in a separate
        // group after them.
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
        // Choosing the already active project does nothing but still closes the panel.
        if (confirmedItem.isActive) return true
        // Loading runs asynchronously in the plugin scope, so confirmation returns before the
        // project is loaded or unloaded.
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
