/*
 * Contributes two entity types to rhizomedb through this provider: TestTreeEntityType and
 * TestNodeEntityType.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object TestTreeEntityTypeEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(TestTreeEntityType, TestNodeEntityType)
}
