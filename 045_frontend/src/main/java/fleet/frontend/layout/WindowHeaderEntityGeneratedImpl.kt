/*
 * Backs each WindowHeaderEntity property with a database attribute: every getter reads through
 * RTget and every setter writes through RTset, using the attribute ids held in the entitySchema
 * given at construction. That schema is built by WindowHeaderEntityGeneratedRegistrar and creates
 * instances of this class through its create method.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class WindowHeaderEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WindowHeaderEntityGeneratedSchema) : BaseEntity(eid, WindowHeaderEntity::class, initialized), WindowHeaderEntity {
  override var activePopup: MainToolbarPopup
  get() {
    return RTget(this, entitySchema.activePopupAttr) as MainToolbarPopup
  }
  set(popup) {
    RTset(this, entitySchema.activePopupAttr, popup)
  }
  override var window: WindowEntity?
  get() {
    return RTget(this, entitySchema.windowAttr) as WindowEntity?
  }
  set(value) {
    RTset(this, entitySchema.windowAttr, value)
  }
  override var parent: LayoutEntity?
  get() {
    return RTget(this, entitySchema.parentAttr) as LayoutEntity?
  }
  set(value) {
    RTset(this, entitySchema.parentAttr, value)
  }
  /**
   * The cast is unchecked because Pair's type arguments are erased at runtime, so a stored Pair of
   * other types would only fail where its parts are used.
   */
  @Suppress("UNCHECKED_CAST")
  override var focusCounter: Pair<Int, Long>?
  get() {
    return RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
  }
  set(value) {
    RTset(this, entitySchema.focusCounterAttr, value)
  }
  @Suppress("UNCHECKED_CAST")
  override var useCounter: Pair<Int, Long>?
  get() {
    return RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
  }
  set(value) {
    RTset(this, entitySchema.useCounterAttr, value)
  }
}
