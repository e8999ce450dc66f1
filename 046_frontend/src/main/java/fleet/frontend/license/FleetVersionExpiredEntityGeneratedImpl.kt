/*
 * Entity implementation behind the version-expired dialog, where each property reads and writes a
 * database attribute through RTget and RTset. The attribute id for each property comes from the
 * schema object. That schema builds instances through its create method and passes itself in, so
 * the instances it builds resolve their attributes through the same ids.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * The eid and initialized values go unchanged to BaseEntity, together with the interface class.
 */
class FleetVersionExpiredEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FleetVersionExpiredEntityGeneratedSchema,
): BaseEntity(eid, FleetVersionExpiredEntity::class, initialized), FleetVersionExpiredEntity {
  
  // fields
  
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(newValue) {
      RTset(this, entitySchema.focusCounterAttr, newValue)
    }
  
  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(newValue) {
      RTset(this, entitySchema.parentAttr, newValue)
    }
  
  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(newValue) {
      RTset(this, entitySchema.useCounterAttr, newValue)
    }
  
  /**
   * The getters for closeOn, focusPolicy and message cast to non-null types, so they expect the
   * attribute to hold a value.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(newValue) {
      RTset(this, entitySchema.closeOnAttr, newValue)
    }
  
  /**
   * The stored value is a suspend function and is read back with an unchecked cast.
   */
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    set(newValue) {
      RTset(this, entitySchema.defaultActionAttr, newValue)
    }
  
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(newValue) {
      RTset(this, entitySchema.focusPolicyAttr, newValue)
    }
  
  override var message: String
    get() = RTget(this, entitySchema.messageAttr) as String
    set(newValue) {
      RTset(this, entitySchema.messageAttr, newValue)
    }
}
