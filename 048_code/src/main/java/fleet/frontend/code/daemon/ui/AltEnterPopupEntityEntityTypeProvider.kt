/*
 * Supplies rhizomedb's EntityTypeProvider with a one-element list whose only entity type is
 * AltEnterPopupEntity.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AltEnterPopupEntityEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(AltEnterPopupEntity)
    }
}
