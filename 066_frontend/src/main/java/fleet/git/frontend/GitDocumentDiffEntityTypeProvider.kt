/*
 * Hands four entity types to rhizomedb through EntityTypeProvider.getEntityTypes, returned in a
 * fixed list.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitDocumentDiffEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DiffPair,
    DiffEditorMarkup,
    GitDocumentDiff,
    AmendDocument
  )
}
