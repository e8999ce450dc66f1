/*
 * Holds the four attribute ids resolved by the registrar and creates entities that read and write
 * through them.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ClientConnectionEntityGeneratedSchema(
  val uidAttr: Long,
  val presentableNameAttr: Long,
  val routeAttr: Long,
  val socketIdAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity {
    return ClientConnectionEntityGeneratedImpl(eid, initialized, this)
  }
}
