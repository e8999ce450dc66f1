/*
 * Holds the attribute ids found at registration and, as the entity factory, builds each
 * DocumentBasedRunConfigEntityGeneratedImpl with itself as the schema.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentBasedRunConfigEntityGeneratedSchema(
  val uidAttr: Long,
  val nameAttr: Long,
  val navigationKeyAttr: Long,
  val nodesAttr: Long,
  val typeAttr: Long,
  val groupEntityAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DocumentBasedRunConfigEntityGeneratedImpl(
    eid = eid, initialized = initialized, entitySchema = this)
}
