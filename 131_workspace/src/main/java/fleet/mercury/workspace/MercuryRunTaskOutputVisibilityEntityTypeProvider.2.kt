package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers these two entity types with the entity database; each must be listed here to be known
 * as a type.
 */
object MercuryRunTaskOutputVisibilityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      MercuryHiddenRunNodeRefEntity,
      MercuryRunTaskOutputVisibilityOutputProcessor
    )
  }
}
