/*
 * Holds the attribute ids found at registration and, as the entity factory, makes
 * FailedTestNodeRerunEntity objects.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// This code is auto-generated. Do not modify it.

class FailedTestNodeRerunEntityGeneratedSchema(
  val uidAttr: Long,
  val failedRunNodeEntityAttr: Long,
  val originalNodeAttr: Long
) : EntityFactory {
  /**
   * Every object made shares this one schema, and so the same ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FailedTestNodeRerunEntityGeneratedImpl(eid, initialized, this)
  }
}
