/*
 * Keeps the four attribute ids the registrar resolved and, as the entity factory, makes
 * RerunTestNodeContextEntity objects that read and write through them.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// This code is auto-generated. Do not modify it.

class RerunTestNodeContextEntityGeneratedSchema(
  val uidAttr: Long,
  val originalRunNodeEntityAttr: Long,
  val originalTestNodeEntitiesAttr: Long,
  val runTaskRequestEntityAttr: Long
) : EntityFactory {
  /**
   * Passes itself, so all objects made share these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RerunTestNodeContextEntityGeneratedImpl(eid, initialized, this)
  }
}
