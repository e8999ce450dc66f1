/*
 * Gives RhizomeDB a one-element list holding SimulatorUpdateStatusEntity as this module's entity
 * type.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object SimulatorUpdateStatusEntityEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> = listOf(SimulatorUpdateStatusEntity)
}
