/*
 * Builds plain config group entities by eid, passing itself for access to the uid and groupName
 * attribute ids.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunConfigGroupEntityGeneratedSchema(
  val uidAttr: Long,
  val groupNameAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity = RunConfigGroupEntityGeneratedImpl(eid, initialized, this)
}
