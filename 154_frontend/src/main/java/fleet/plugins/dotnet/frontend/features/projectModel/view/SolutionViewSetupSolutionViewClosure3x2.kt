/*
 * Inside a durable block, fetches the service's project root and resolves its shared root entity.
 * It then creates a tree in a change and starts a nested durable step with the service and that
 * tree.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.plugins.dotnet.common.api.SolutionViewApi
import fleet.rpc.client.durable
import fleet.util.AtomicRef
import fleet.util.getAndIncrement
import kotlinx.coroutines.CoroutineScope

internal class SolutionViewSetupSolutionViewClosure3x2(private val id: AtomicRef<Int>) : suspend (CoroutineScope, Service<SolutionViewApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, service: Service<SolutionViewApi>) {
    durable {
      val api = service.api
      val root = api.getProjectRoot()
      // If no entity matches the root, the whole durable block returns without creating a tree.
      val entity = SharedProjectRootEntity.idAttr.entity(root) ?: return@durable
      // Takes the current id and advances the shared counter, so the next invocation gets the next
      // value.
      val tree = change(SolutionViewSetupSolutionViewTreeClosure3x2x1x1(id.getAndIncrement(), service, entity))
      durable(SolutionViewSetupSolutionViewClosure3x2x1x1(service, tree))
    }
  }
}
