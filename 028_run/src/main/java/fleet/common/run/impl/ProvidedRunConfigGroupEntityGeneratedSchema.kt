/*
 * Builds provided group entities by eid, passing itself so each can reach its uid, groupName, id
 * and provider attribute ids.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProvidedRunConfigGroupEntityGeneratedSchema(
  val uidAttr: Long,
  val groupNameAttr: Long,
  val idAttr: Long,
  val providerAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity = ProvidedRunConfigGroupEntityGeneratedImpl(eid, initialized, this)
}
