/*
 * Declares a database entity whose one required, unpersisted, uniquely indexed attribute holds a
 * contract, so each contract belongs to at most one entity.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class ContractIndexEntry(override val eid: EID) : Entity {
  /**
   * The companion serves as the entity type and builds instances from an EID through the
   * constructor reference.
   */
  companion object : EntityType<ContractIndexEntry>(ContractIndexEntry::class, ::ContractIndexEntry) {
    // One entry per contract: the attribute is uniquely indexed and not persisted.
    internal val ContractAttr = requiredTransient<Contract<*>>("contract", indexing = Indexing.UNIQUE)
    @get:JvmName("contractAttr") internal val contractAttr get() = ContractAttr
  }

  val contract: Contract<*> by ContractAttr
}
