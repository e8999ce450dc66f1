/*
 * Lists the entity types of the editor actions package, which are the companions of
 * EditorTypingHookEntity and SaveHooksEntity, in that order.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorActionsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    EditorTypingHookEntity.Companion,
    SaveHooksEntity.Companion
  )
}
