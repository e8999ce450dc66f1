/*
 * Returns the port entity for a node and port number, creating it in a shared change only when
 * none exists yet.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.kernel.shared

suspend fun RunNodeEntity.ensurePortForwarding(fromPort: Int): RunNodePortEntity {
  return RunNodePortEntity.Node.entities(this).firstOrNull { it.fromPort == fromPort } ?: change {
    shared {
      // Repeats the lookup inside the change so that a port created after the first read is reused
      // rather than duplicated.
      RunNodePortEntity.Node.entities(this@ensurePortForwarding).firstOrNull { it.fromPort == fromPort } ?: new(RunNodePortEntity) {
        it[RunNodePortEntity.Node] = this@ensurePortForwarding
        it[RunNodePortEntity.FromPort] = fromPort
      }
    }
  }
}
