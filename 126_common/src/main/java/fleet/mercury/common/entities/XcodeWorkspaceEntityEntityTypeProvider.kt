/*
 * Gives RhizomeDB a one-element list holding XcodeWorkspaceEntity as this module's entity type.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object XcodeWorkspaceEntityEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(XcodeWorkspaceEntity)
}
