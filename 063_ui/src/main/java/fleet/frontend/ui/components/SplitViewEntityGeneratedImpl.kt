/*
 * Entity class for SplitViewEntity built on BaseEntity, which also keeps the schema that created
 * it.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.impl.BaseEntity

class SplitViewEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SplitViewEntityGeneratedSchema) : BaseEntity(eid, SplitViewEntity::class, initialized), SplitViewEntity
