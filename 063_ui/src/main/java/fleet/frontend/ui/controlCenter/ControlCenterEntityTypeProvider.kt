package fleet.frontend.ui.controlCenter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists ControlCenterEntity as an entity type this provider supplies.
 */
object ControlCenterEntityTypeProvider : EntityTypeProvider {
    override val entityTypes: List<EntityType<*>>
        get() = listOf(ControlCenterEntity)
}
