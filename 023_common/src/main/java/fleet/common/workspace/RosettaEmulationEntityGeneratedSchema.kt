/*
 * Factory holding the numeric attribute ids for uid, hostId and presentableName; every entity it
 * creates reads and writes its values through these ids.
 */
package fleet.common.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RosettaEmulationEntityGeneratedSchema(
  val uidAttr: Long,
  val hostIdAttr: Long,
  val presentableNameAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RosettaEmulationEntityGeneratedImpl(eid, initialized, this)
  }
}
