package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Each instance keeps the schema that created it, reachable through entitySchema.
 */
class AltEnterEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AltEnterEntityGeneratedSchema) : AltEnterEntity, BaseEntity(eid, AltEnterEntity::class, initialized)
