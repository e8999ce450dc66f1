/*
 * Reacts to the selection of a solution view tree item as a suspending callback. It navigates only
 * when the owner's node descriptor is a project file node; every other node kind returns without
 * effect, and the scope argument is unused.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext

internal class SolutionViewCommonTreeItemSelectClosure2(private val owner : SolutionViewCommonTreeItem, private val actionContext: ActionContext) : suspend (CoroutineScope) -> Unit {
	override suspend operator fun invoke(scope: CoroutineScope) {
		// only project files can be opened from the tree
		val descriptor = owner.node.node.descriptor
		if (descriptor is SolutionViewNodeDescriptor.SolutionViewProjectFileNode) {
			val address = descriptor.fileAddress
			val tabGroup = actionContext.tabGroup
			val window = actionContext.windowEntity
			// The flags request a local tab that is preloaded but not activated, placed in the tab
			// group and window read from the action context.
			navigate(
				address,
				opts = ShowOpts(localTab = true, preloadOnly = true, activate = false, tabGroup = tabGroup, window = window)
			)
		}
	}
}
