/*
 * Links an extension entity to a legacy service provider. Deleting the provider deletes this
 * entity, and deleting this entity deletes its extension.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.topology.LegacyServiceProviderEntity

internal data class DotnetDumpActionEntity(override val eid: Int) : Entity {
  val extension: Entity by extensionAttr
  val provider: LegacyServiceProviderEntity by providerAttr

  /**
   * Uses a plain EntityType, not a durable one, and is registered through
   * DotnetDumpActionEntityEntityTypeProvider.
   */
  companion object : EntityType<DotnetDumpActionEntity>(DotnetDumpActionEntity::class, ::DotnetDumpActionEntity) {
    val extensionAttr = requiredRef<Entity>("extension", RefFlags.CASCADE_DELETE)
    val providerAttr = requiredRef<LegacyServiceProviderEntity>("provider", RefFlags.CASCADE_DELETE_BY)
  }
}
