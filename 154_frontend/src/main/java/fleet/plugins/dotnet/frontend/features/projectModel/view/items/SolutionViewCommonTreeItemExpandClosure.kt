/*
 * Acts as a suspending callback that, given a coroutine scope, runs
 * SolutionViewCommonTreeItemExpandClosure1x1 for the tree and the owner's node inside a
 * withEntities block.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity

import kotlinx.coroutines.CoroutineScope

internal class SolutionViewCommonTreeItemExpandClosure(private val tree : ProjectModelTreeEntity, private val owner : SolutionViewCommonTreeItem) : suspend (CoroutineScope) -> Unit {
	override suspend operator fun invoke(scope: CoroutineScope) {
		withEntities(tree, owner.node) {
			// The incoming scope is unused; the delegate receives this block's own receiver
			// instead.
			SolutionViewCommonTreeItemExpandClosure1x1(tree, owner)(this)
		}
	}
}
