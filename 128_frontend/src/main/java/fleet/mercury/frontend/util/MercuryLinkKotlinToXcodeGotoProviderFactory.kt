package fleet.mercury.frontend.util

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.getProjectRoots
import fleet.common.services.services
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroups
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.mercury.protocol.MercuryXcodeManipulatorApi
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.Trigger

/**
 * Opens the goto panel that links the Kotlin code of a multiplatform project to an app target of its Xcode project
 * (see [MercuryLinkKotlinToXcodeGotoProviderFactory]), for the project of the file in the editor.
 */
fun linkKotlinToXcodeAction(): Action = showGotoProviderAction(
  MercuryLinkKotlinToXcodeGotoProviderFactory.ActionId,
  "Link Kotlin to Xcode Project",
  listOf(MercuryLinkKotlinToXcodeGotoProviderFactory.ID),
  dataKeys = setOf(FleetDataKeys.editorEntity),
  customCodeProvider = { it },
)

/** One way to link: the Kotlin app [kotlinModule] of the project at [kotlinProjectRoot], built before [xcodeTarget]. */
data class XcodeKotlinLink(val xcodeTarget: String, val kotlinProjectRoot: String, val kotlinModule: String)

/**
 * Lists every pair of an Xcode app target and a Kotlin app module of [root]; confirming one adds to that target
 * the build step that builds the module's Kotlin framework before the target's own sources, in the plugin's
 * scope.
 */
internal class MercuryLinkKotlinToXcodeGotoProvider(
  private val root: SharedProjectRootEntity?,
  private val pluginScope: PluginScope,
) : GotoProviderWithSeparatedGroups<XcodeKotlinLink>() {

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithSeparatedGroupsResult<XcodeKotlinLink>> {
    // Without a project root, or without the Xcode or the Kotlin project model of it, there is nothing to link.
    val projectRoot = root ?: return emptyFlow()
    val xcodeModel = services(XcodeProjectModelApi, projectRoot).firstOrNull()?.api ?: return emptyFlow()
    val kotlinModel = services(MercuryProjectModelApi, projectRoot).firstOrNull()?.api ?: return emptyFlow()
    val targets = xcodeModel.xcodeProjectNames(projectRoot.id).flatMap { projectName ->
      xcodeModel.xcodeTargetNames(projectRoot.id, projectName, XcodeAppRunTask.TYPE)
    }.distinct()
    val kotlinProjectRoot = projectRoot.fileAddress.path.toString()
    val modules = kotlinModel.mercuryAppModuleNames(projectRoot.id)
    // One group per Xcode target, its modules in the order the project model gives them.
    val groups = targets.map { target -> modules.map { module -> XcodeKotlinLink(target, kotlinProjectRoot, module) } }
    return flowOf(GotoProviderWithSeparatedGroupsResult(groups, queryText, null))
  }

  override fun itemName(item: XcodeKotlinLink): String = "${item.kotlinModule} → ${item.xcodeTarget}"

  override fun emptyText(): String = "No Xcode app target or Kotlin app module found"

  override fun onConfirm(actionContext: ActionContext, confirmedItem: XcodeKotlinLink): Boolean {
    val projectRoot = root ?: return true
    pluginScope.launch {
      val manipulator = services(MercuryXcodeManipulatorApi, projectRoot).firstOrNull()?.api ?: return@launch
      manipulator.addKotlinBuildStep(projectRoot.id, confirmedItem.xcodeTarget, confirmedItem.kotlinProjectRoot, confirmedItem.kotlinModule)
    }
    return true
  }
}

/** The goto panel of [linkKotlinToXcodeAction], for the project root of the document in the editor. */
object MercuryLinkKotlinToXcodeGotoProviderFactory : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<XcodeKotlinLink>> {
  internal val ActionId = ActionId("link-kotlin-to-xcode")
  val ID: GotoProviderFactory.ID = GotoProviderFactory.ID(ActionId.id)

  override val name: String get() = "Link Kotlin to Xcode Project"

  override val plaqueText: String get() = "Select the Xcode target and the Kotlin module it builds"

  override val trigger: Trigger = ActionId

  override val ReadScope.placeholderText: String get() = "Search"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<XcodeKotlinLink>> {
    // Only the first project root of the editor's document is linked when there are several.
    val root = getEditorEntity(actionContext)?.document?.let { getProjectRoots(it) }?.firstOrNull()
    return MercuryLinkKotlinToXcodeGotoProvider(root, getCurrent(localPluginScope))
  }
}
