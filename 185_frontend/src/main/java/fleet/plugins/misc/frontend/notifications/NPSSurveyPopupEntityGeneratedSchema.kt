/*
 * Holds the attribute ids of the survey popup entity's seven attributes and builds entity
 * instances tied to this schema.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class NPSSurveyPopupEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val callbackAttr: Long
) : EntityFactory {
  /**
   * Passes this schema, with the id and initialized flag, to each new implementation instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return NPSSurveyPopupEntityGeneratedImpl(eid, initialized, this)
  }
}
