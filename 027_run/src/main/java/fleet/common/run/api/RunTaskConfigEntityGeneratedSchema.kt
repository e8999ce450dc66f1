/*
 * Holds the attribute ids resolved by the registrar. As the entity factory, it creates
 * implementation objects that read and write through those ids.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunTaskConfigEntityGeneratedSchema(
  val uidAttr: Long,
  val nameAttr: Long,
  val navigationKeyAttr: Long,
  val nodesAttr: Long,
  val typeAttr: Long,
  val runTaskAttr: Long,
  val sharedProjectRootEntityAttr: Long
) : EntityFactory {
  override fun create(_eid: Int, _initialized: Boolean): Entity = RunTaskConfigEntityGeneratedImpl(_eid, _initialized, this)
}
