/*
 * Registers the syntax-tree context collector entity type with the entity database.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SyntaxTreeContextCollectorEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(
        SyntaxTreeContextCollectorEntity
    )
}
