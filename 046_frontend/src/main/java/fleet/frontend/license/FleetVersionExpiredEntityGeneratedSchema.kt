/*
 * Holds the attribute ids for the version-expired dialog's fields and also acts as the factory
 * that builds its entity objects.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FleetVersionExpiredEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val messageAttr: Long,
): EntityFactory {
  /**
   * The schema passes itself in, so the new entity reads these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FleetVersionExpiredEntityGeneratedImpl(eid, initialized, this)
  }
}
