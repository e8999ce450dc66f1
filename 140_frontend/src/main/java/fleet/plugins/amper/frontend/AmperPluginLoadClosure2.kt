package fleet.plugins.amper.frontend

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.all
import fleet.kernel.launchOnEachEntity
import fleet.kernel.waitForNotNull
import fleet.plugins.amper.protocol.AmperApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Waits until exactly one Amper service is available, then durably handles every shared project root status entity with it.
internal class AmperPluginLoadClosure2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // singleOrNull yields null both when no AmperApi is registered and when several are, so this
    // keeps waiting until exactly one exists.
    val amperService = waitForNotNull {
      all(AmperApi).singleOrNull()
    }

    // Per-entity handlers run inside durable, so RPC failures are retried rather than ending the
    // launch.
    durable {
      launchOnEachEntity(SharedProjectRootStatusEntity, AmperPluginLoadClosure2x1x1(amperService))
    }
  }
}
