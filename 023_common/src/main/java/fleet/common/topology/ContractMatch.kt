package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

/** DB index entry describing one matching contract instance. */
internal data class ContractMatch(override val eid: EID) : Entity {
  /**
   * Deleting either the index entry or the provider that this match refers to also deletes the
   * match. The instance is transient, so it is held only in memory and is not persisted with the
   * entity.
   */
  companion object : EntityType<ContractMatch>(ContractMatch::class, ::ContractMatch) {
    /** Required link to the index entry that created this match. */
    val IndexEntryAttr = requiredRef<ContractIndexEntry>("indexEntry", RefFlags.CASCADE_DELETE_BY)

    /** Transient attribute holding the matched instance. */
    val InstanceAttr = requiredTransient<Any>("instance")

    /** Required link to the provider of this match. */
    val ProviderAttr = requiredRef<ServiceProvider2>("provider", RefFlags.CASCADE_DELETE_BY)

    @get:JvmName("indexEntryAttr") val indexEntryAttr get() = IndexEntryAttr
    @get:JvmName("instanceAttr") val instanceAttr get() = InstanceAttr
    @get:JvmName("providerAttr") val providerAttr get() = ProviderAttr
  }
}
