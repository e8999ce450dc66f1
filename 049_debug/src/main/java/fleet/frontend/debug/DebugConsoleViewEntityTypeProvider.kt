/*
 * Lists the four entity types behind the debug console view, for registration through rhizomedb's
 * EntityTypeProvider.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugConsoleViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      DebugConsoleEntity,
      DebugConsoleNotebookEntity,
      NotebookEntity,
      NoteEntity,
    )
}
