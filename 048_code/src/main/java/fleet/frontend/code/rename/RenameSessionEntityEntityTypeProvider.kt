/*
 * Lists three entity types, RenameNewSessionEntity, RenamePreviewRevertOperation and
 * RenameFinishText, for rhizomedb through a singleton EntityTypeProvider object.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object RenameSessionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    RenameNewSessionEntity,
    RenamePreviewRevertOperation,
    RenameFinishText,
  )
}
