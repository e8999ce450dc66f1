/*
 * Supplies one entity type, GotoPanelViewState, through RhizomeDB's EntityTypeProvider interface;
 * GotoPanel itself isn't listed here.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@InternalRhizomeDBApi
object GotoPanelEntityTypeProvider : EntityTypeProvider  {
    @OptIn(InternalRhizomeDBApi::class)
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(GotoPanelViewState)
    }

}
