/*
 * Holds the four attribute ids resolved at registration. It acts as the factory that builds each
 * ProjectRootsHookService entity object with those ids.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProjectRootsHookServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ProjectRootsHookServiceGeneratedImpl(eid, initialized, this)
  }
}
