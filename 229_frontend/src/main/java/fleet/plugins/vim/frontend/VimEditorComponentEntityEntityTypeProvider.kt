/*
 * Supplies VimEditorComponentEntity as the single entity type this provider returns for
 * registration.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object VimEditorComponentEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(VimEditorComponentEntity)
}
