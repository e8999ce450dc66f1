/*
 * Hands rhizomedb the ContractIndexEntry and ContractMatch entity types through one
 * EntityTypeProvider.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ContractEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ContractIndexEntry,
      ContractMatch,
    )
  }
}
