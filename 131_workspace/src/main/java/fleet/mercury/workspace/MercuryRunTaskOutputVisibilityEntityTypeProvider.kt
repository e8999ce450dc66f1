/*
 * Lists two entity types for the rhizomedb type provider: the hidden run node reference entity and
 * MercuryRunTaskOutputVisibilityOutputProcessor.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object MercuryRunTaskOutputVisibilityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      MercuryHiddenRunNodeRefEntity,
      MercuryRunTaskOutputVisibilityOutputProcessor,
    )
}
