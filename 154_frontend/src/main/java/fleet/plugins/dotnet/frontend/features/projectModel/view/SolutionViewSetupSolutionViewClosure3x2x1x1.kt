/*
 * Subscribes to the service's tree updates, then asks the tree to expand the -1 entry. After that,
 * it forwards each received delta into the tree's update channel until the update flow ends.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.api.SolutionViewApi
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import kotlinx.coroutines.CoroutineScope

internal class SolutionViewSetupSolutionViewClosure3x2x1x1(
  private val service: Service<SolutionViewApi>,
  private val tree: ProjectModelTreeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val updates = service.api.subscribeUpdates()
    tree.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(-1), true))
    // Forward every server delta into the tree's update channel
    updates.collect {
      // Send suspends while the tree's 8192-slot channel is full, so collection pauses until a
      // consumer drains it.
      tree.updates.send(it)
    }
  }
}
