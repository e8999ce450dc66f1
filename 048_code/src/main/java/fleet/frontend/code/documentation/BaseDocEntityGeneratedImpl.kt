/*
 * Concrete BaseDocEntity that keeps the schema which created it.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.impl.BaseEntity

/**
 * Passes BaseDocEntity::class to BaseEntity as the entity's type.
 */
class BaseDocEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  @Suppress("unused") val entitySchema: BaseDocEntityGeneratedSchema
) : BaseEntity(eid, BaseDocEntity::class, initialized), BaseDocEntity {

}
