/*
 * Concrete shared tab entity built on BaseEntity, keeping the schema passed in when it is
 * constructed.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity

class SharedTabEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SharedTabEntityGeneratedSchema) : BaseEntity(eid, SharedTabEntity::class, initialized), SharedTabEntity
