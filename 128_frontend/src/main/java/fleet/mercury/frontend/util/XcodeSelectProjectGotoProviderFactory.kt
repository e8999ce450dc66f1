/*
 * Builds the goto provider behind the "select-xcode-project" action. It finds the editor in the
 * action context, takes the first project root of that editor's document, and passes it to
 * XcodeSelectProjectGotoProvider together with the current plugin scope.
 */
package fleet.mercury.frontend.util

import androidx.compose.runtime.Composable

import fleet.common.services.getProjectRoots
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.mercury.protocol.XcodeProjectLoadable

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.Trigger

object XcodeSelectProjectGotoProviderFactory : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<XcodeProjectLoadable>> {
    override val plaqueText: String get() = "Select project or workspace to load"

    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("select-xcode-project")

    override val name: String get() = "Load Xcode Project"

    /**
     * This matches the ActionId used by xcodeSelectProjectAction(), so that action reaches this
     * factory.
     */
    override val trigger: Trigger = ActionId("select-xcode-project")

    override val ReadScope.placeholderText: String get() = "Search"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<XcodeProjectLoadable>> {
        val editor = getEditorEntity(actionContext)
        val document = editor?.document
        val roots = document?.let { getProjectRoots(it) }
        // A missing editor, document or root leaves root null. The provider then returns no
        // results and ignores confirmations.
        val root = roots?.firstOrNull()
        return XcodeSelectProjectGotoProvider(root, getCurrent(localPluginScope))
    }
}
