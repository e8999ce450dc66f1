/*
 * Reports ChooserPopupRendererEntity as the single entity type this provider supplies to rhizomedb
 * registration.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ChooserPopupsViewEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(
        ChooserPopupRendererEntity,
    )
}
