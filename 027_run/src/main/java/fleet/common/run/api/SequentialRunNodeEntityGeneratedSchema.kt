/*
 * Holds the resolved attribute ids for sequential run nodes and, as the entity factory, creates
 * implementations that read and write through them.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SequentialRunNodeEntityGeneratedSchema(
  val uidAttr: Long,
  val orderAttr: Long,
  val statusAttr: Long,
  val titleAttr: Long,
  val nodesAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SequentialRunNodeEntityGeneratedImpl(eid, initialized, this)
  }
}
