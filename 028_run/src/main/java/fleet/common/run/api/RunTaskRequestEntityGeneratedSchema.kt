/*
 * Holds the numeric attribute ids of eleven run task request properties, one Long per property.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunTaskRequestEntityGeneratedSchema(
  val uidAttr: Long,
  val activateRunTabAttr: Long,
  val addToRecentAttr: Long,
  val errorAttr: Long,
  val isHiddenAttr: Long,
  val outputKindAttr: Long,
  val requestorAttr: Long,
  val runConfigEntityAttr: Long,
  val runNodeEntityAttr: Long,
  val runTaskAttr: Long,
  val sharedRunNodeIdentityAttr: Long,
) : EntityFactory {
  /**
   * Each new entity gets this schema, so its accessors resolve attribute ids from these fields.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = RunTaskRequestEntityGeneratedImpl(eid, initialized, this)
}
