/*
 * Holds the attribute ids of an add-binding dialog entity and, as an EntityFactory, hands itself
 * to each AddBindingDialogEntityGeneratedImpl it builds.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AddBindingDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val documentRetainerAttr: Long,
  val keymapChangerAttr: Long,
  val triggerAttr: Long,
): EntityFactory {
  /**
   * Each call makes a new object; eid and initialized pass through unchanged, and no caching by
   * eid happens here.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AddBindingDialogEntityGeneratedImpl(eid, initialized, this)
  }
}
