/*
 * Durable entity type whose single attribute is a required reference to one run node. The
 * reference carries the CASCADE_DELETE and CASCADE_DELETE_BY flags. It is registered through the
 * entity type provider in this package.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType

internal data class MercuryHiddenRunNodeRefEntity(override val eid: Int) : Entity {
  val runNodeEntity: RunNodeEntity by runNodeEntityAttr

  companion object : DurableEntityType<MercuryHiddenRunNodeRefEntity>(MercuryHiddenRunNodeRefEntity::class, ::MercuryHiddenRunNodeRefEntity) {
    val runNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
