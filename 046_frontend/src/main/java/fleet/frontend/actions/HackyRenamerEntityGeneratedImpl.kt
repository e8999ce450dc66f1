package fleet.frontend.actions

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Holds the entity id and schema for HackyRenamerEntity, bound to BaseEntity under that class.
 */
class HackyRenamerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val `entitySchema`: HackyRenamerEntityGeneratedSchema
) : BaseEntity(eid, fleet.frontend.actions.HackyRenamerEntity::class, initialized), HackyRenamerEntity
