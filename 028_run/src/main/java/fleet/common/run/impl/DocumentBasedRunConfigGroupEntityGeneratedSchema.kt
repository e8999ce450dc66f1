/*
 * Builds document-based group entities by eid, passing itself so each can reach its uid, groupName
 * and runDocument attribute ids.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentBasedRunConfigGroupEntityGeneratedSchema(
  val uidAttr: Long,
  val groupNameAttr: Long,
  val runDocumentAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity = DocumentBasedRunConfigGroupEntityGeneratedImpl(eid, initialized, this)
}
