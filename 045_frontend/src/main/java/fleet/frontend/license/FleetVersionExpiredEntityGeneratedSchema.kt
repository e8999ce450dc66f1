/*
 * Holds the numeric attribute ids of the expired-version dialog entity and builds entity instances
 * for the database. It passes itself to each instance so that instance can reach these ids.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FleetVersionExpiredEntityGeneratedSchema(focusCounterAttr: Long, parentAttr: Long, useCounterAttr: Long, closeOnAttr: Long, defaultActionAttr: Long, focusPolicyAttr: Long, messageAttr: Long) : EntityFactory {
  val focusCounterAttr: Long

  val parentAttr: Long

  val useCounterAttr: Long

  val closeOnAttr: Long

  val defaultActionAttr: Long

  val focusPolicyAttr: Long

  val messageAttr: Long

  /**
   * Passes the entity id and initialized flag through unchanged, with this schema as the third
   * argument.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return FleetVersionExpiredEntityGeneratedImpl(eid, initialized, this)
  }

  /**
   * Copies each constructor argument into the field of the same name.
   */
  init {
    this.focusCounterAttr = focusCounterAttr
    this.parentAttr = parentAttr
    this.useCounterAttr = useCounterAttr
    this.closeOnAttr = closeOnAttr
    this.defaultActionAttr = defaultActionAttr
    this.focusPolicyAttr = focusPolicyAttr
    this.messageAttr = messageAttr
  }
}
