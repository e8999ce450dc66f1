package fleet.common.services

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers DocumentServiceInfoEntity with rhizomedb through the EntityTypeProvider contract.
 */
object DocumentServicesEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType>
    get() = listOf(DocumentServiceInfoEntity)
}
