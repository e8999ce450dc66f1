/*
 * Keeps the numeric attribute ids for uid, time, errorCode and id, and builds the generated entity
 * object for each entity id.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FsdErrorNotificationSharedEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val errorCodeAttr: Long,
  val idAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    FsdErrorNotificationSharedEntityGeneratedImpl(eid, initialized, this)
}
