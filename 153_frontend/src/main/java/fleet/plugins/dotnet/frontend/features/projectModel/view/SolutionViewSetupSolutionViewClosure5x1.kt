/*
 * Gives solution-view setup a suspend callback taking a coroutine scope and a tree entity, which
 * hands the entity to a nested block and waits for that block to finish.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class SolutionViewSetupSolutionViewClosure5x1 : suspend (CoroutineScope, ProjectModelTreeEntity) -> Unit {
  // Runs the per-tree work in its own child scope
  override suspend fun invoke(scope: CoroutineScope, treeEntity: ProjectModelTreeEntity) {
    // The tree entity is captured in the block object, and coroutineScope returns only after that
    // block and every coroutine it launches have completed.
    coroutineScope(SolutionViewSetupSolutionViewClosure5x1x1(treeEntity))
  }
}
