/*
 * Contributes WsFormatterHolderEntity as the only entity type from this provider to the rhizomedb
 * schema.
 */
package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object WsContributeFormatterEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(
            WsFormatterHolderEntity,
        )
    }
}
