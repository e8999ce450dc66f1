/*
 * Declares a database entity linking a run node to a forwarded port number. The companion defines
 * its two required attributes, and the properties read them through delegation.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class RunNodePortEntity(override val eid: EID) : Entity {
  val node: RunNodeEntity by RunNodePortEntity.Node
  val fromPort: Int by RunNodePortEntity.FromPort

  companion object : DurableEntityType<RunNodePortEntity>(RunNodePortEntity::class,
                                                          ::RunNodePortEntity) {
    /**
     * Node is also the attribute that ensurePortForwarding queries to list a node's existing port
     * entities.
     */
    val Node: Required<RunNodeEntity> = requiredRef("node")
    val FromPort: Required<Int> = requiredValue("fromPort", Int.serializer())
  }
}
