/*
 * Holds the numeric ids of WorkspacePublishingDataEntity's five attributes and creates an entity
 * object for a given id, passing itself along as the schema.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WorkspacePublishingDataEntityGeneratedSchema(
  val uidAttr: Long,
  val authorizersAttr: Long,
  val lobbyAddressAttr: Long,
  val publishedAttr: Long,
  val workspaceAttr: Long
) :
  EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return WorkspacePublishingDataEntityGeneratedImpl(eid, initialized, this)
  }
}
