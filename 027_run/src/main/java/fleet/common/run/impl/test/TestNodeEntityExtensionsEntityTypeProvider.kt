/*
 * Contributes two entity types to rhizomedb through this provider: RerunTestNodeContextEntity and
 * FailedTestNodeRerunEntity.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object TestNodeEntityExtensionsEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(RerunTestNodeContextEntity, FailedTestNodeRerunEntity)
}
