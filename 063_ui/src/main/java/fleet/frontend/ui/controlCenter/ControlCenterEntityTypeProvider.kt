/*
 * Supplies a one-element list holding the ControlCenterEntity type through the EntityTypeProvider
 * interface.
 */
package fleet.frontend.ui.controlCenter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ControlCenterEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>>
        = listOf(ControlCenterEntity)
}
