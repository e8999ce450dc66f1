/*
 * Wraps a suspending callback that takes a coroutine scope and a project model tree entity, and
 * passes that entity to a durable call built from SolutionViewSetupSolutionViewClosure5x1x1.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class SolutionViewSetupSolutionViewClosure5x1 : suspend (CoroutineScope, ProjectModelTreeEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, treeEntity: ProjectModelTreeEntity) {
    durable(SolutionViewSetupSolutionViewClosure5x1x1(treeEntity))
  }
}
