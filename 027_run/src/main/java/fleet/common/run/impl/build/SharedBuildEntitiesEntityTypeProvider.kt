/*
 * Lists BuildProgressEntity as the only entity type this provider contributes to rhizomedb.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object SharedBuildEntitiesEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(BuildProgressEntity)
}
