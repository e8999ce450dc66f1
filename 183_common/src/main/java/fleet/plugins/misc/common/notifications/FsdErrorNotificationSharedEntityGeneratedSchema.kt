/*
 * Holds the four attribute ids found during registration. As the entity factory, create builds an
 * implementation instance for a given eid and passes it this schema, so its getters and setters
 * can reach those attributes.
 */
package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FsdErrorNotificationSharedEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val errorCodeAttr: Long,
  val idAttr: Long): EntityFactory {
  override fun create(eid: Int, initFlag: Boolean): Entity {
    return FsdErrorNotificationSharedEntityGeneratedImpl(eid, initFlag, this)
  }
}
