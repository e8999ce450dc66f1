/*
 * For each shared project root status entity, runs a durable block guarded by a condition on that
 * entity: it waits on an entity-based condition, then waits for a non-null Amper service, then
 * collects that service's notifications for the entity's root id.
 */
package fleet.plugins.amper.frontend

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.plugins.amper.protocol.AmperApi
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

internal class AmperPluginLoadClosure2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    SharedProjectRootStatusEntity.launchOnEachEntity { statusEntity ->
      tryWithCondition(AmperPluginLoadClosure2x1x1(statusEntity)) {
        durable {
          waitFor(AmperPluginLoadClosure2x1x2x1x1(statusEntity))

          val amperService = waitForNotNull(AmperPluginLoadAmperServiceClosure2x1x2x1x1)

          val api = amperService.api as AmperApi

          // If notifications returns null, the block ends without collecting anything.
          api.notifications(statusEntity.root.id)?.collect(AmperPluginLoadClosure2x1x2x1x2(this))
        }
      }
    }
  }
}
