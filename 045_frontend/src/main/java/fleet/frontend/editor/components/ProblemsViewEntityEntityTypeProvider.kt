/*
 * Lists ProblemsViewEntity as the only entity type that this provider contributes.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProblemsViewEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      ProblemsViewEntity
    )
}
