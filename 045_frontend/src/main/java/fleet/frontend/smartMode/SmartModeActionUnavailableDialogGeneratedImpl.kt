/*
 * Backs the SmartModeActionUnavailableDialog interface with a database entity: each property
 * getter reads its value with RTget and each setter writes with RTset, keyed by the attribute id
 * the schema holds for that field. The properties have no backing fields, so the object carries
 * only its eid, its initialized flag and the schema.
 */
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet

import kotlin.Pair

import elnovia.model.ActionContext

class SmartModeActionUnavailableDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SmartModeActionUnavailableDialogGeneratedSchema) : BaseEntity(eid, SmartModeActionUnavailableDialog::class, initialized), SmartModeActionUnavailableDialog {
  /**
   * Nullable cast: a null value comes back as null rather than failing; focusCounter and
   * useCounter each hold an Int and Long pair.
   */
  override var focusCounter
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }
  override var parent
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }
  override var useCounter
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }
  /**
   * Non-nullable cast: if RTget returns null here, the cast throws. closeOn, focusPolicy, message
   * and suggestEnablingSmartMode therefore need a stored value before they are read.
   */
  override var closeOn
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }
  /**
   * Stores a suspending function as the attribute value. The getter returns it or null, and
   * calling it needs an ActionContext receiver.
   */
  override var defaultAction
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }
  override var focusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }
  override var message
    get() = RTget(this, entitySchema.messageAttr) as String
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }
  override var suggestEnablingSmartMode
    get() = RTget(this, entitySchema.suggestEnablingSmartModeAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.suggestEnablingSmartModeAttr, value)
    }
}
