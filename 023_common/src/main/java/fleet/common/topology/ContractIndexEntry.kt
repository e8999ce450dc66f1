package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

/**
 * Entity keyed only by its eid; the contract value lives in a transient attribute.
 */
private data class ContractIndexEntry(override val eid: Int) : Entity {
    companion object : EntityType<ContractIndexEntry>(
        ContractIndexEntry::class, ::ContractIndexEntry) {
        /**
         * Unique indexing allows at most one entity per contract value, so lookups by contract
         * resolve to a single entry.
         */
        val ContractAttr = requiredTransient<Any>(
            "contract",
            Indexing.UNIQUE
        )
    }
}
