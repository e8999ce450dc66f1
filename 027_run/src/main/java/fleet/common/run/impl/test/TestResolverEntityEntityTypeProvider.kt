/*
 * Contributes two entity types to rhizomedb through this provider: TestNodeLocationResolverEntity
 * and TestNodeRunTaskResolverEntity.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object TestResolverEntityEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(TestNodeLocationResolverEntity, TestNodeRunTaskResolverEntity)
}
