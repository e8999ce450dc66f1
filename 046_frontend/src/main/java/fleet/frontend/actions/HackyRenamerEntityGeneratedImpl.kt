package fleet.frontend.actions

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Holds the entity id and schema for HackyRenamerEntity, bound to BaseEntity under that class.
 */
class HackyRenamerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val `entitySchema`: HackyRenamerEntityGeneratedSchema
) : BaseEntity(eid, fleet.frontend.actions.HackyRenamerEntity::class, initialized), HackyRenamerEntity {
  // An entity of the base type holds no renamer, so it never schedules a rename.
  override suspend fun scheduleRenameIfNeeded(editorEntity: fleet.common.document.EditorEntity, insertedValue: String): Unit? = null
}
