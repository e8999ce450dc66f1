package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Runtime form of ActionOwnerEntity; the marker has no attributes, so only the schema is kept.
 */
class ActionOwnerEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ActionOwnerEntityGeneratedSchema) : BaseEntity(eid, ActionOwnerEntity::class, initialized), ActionOwnerEntity
