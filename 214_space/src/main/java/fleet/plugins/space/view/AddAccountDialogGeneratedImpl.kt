/*
 * Implements the AddAccountDialog entity on top of BaseEntity, storing each of its properties as
 * an attribute in the entity database. Every getter reads through RTget, using the matching
 * attribute handle from entitySchema, and casts the result to the declared type. Every setter
 * writes through RTset. As a result, the object keeps no field of its own for these values, and
 * eid identifies which entity's attributes are read and written.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import elnovia.model.ActionContext

class AddAccountDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AddAccountDialogGeneratedSchema): BaseEntity(eid, AddAccountDialog::class, initialized), AddAccountDialog {
  override var focusCounter: Pair<Int, Long>?
      get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
      set(value) {
        RTset(this, entitySchema.focusCounterAttr, value)
      }
  override var parent: LayoutEntity?
      get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
      set(value) {
        RTset(this, entitySchema.parentAttr, value)
      }
  override var useCounter: Pair<Int, Long>?
      get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
      set(value) {
        RTset(this, entitySchema.useCounterAttr, value)
      }
  /**
   * Unlike the nullable properties above, this cast and the one for focusPolicy expect the
   * attribute to hold a value.
   */
  override var closeOn: EnumSet<CloseOn>
      get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
      set(value) {
        RTset(this, entitySchema.closeOnAttr, value)
      }
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
      get() = RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
      set(value) {
        RTset(this, entitySchema.defaultActionAttr, value)
      }
  override var focusPolicy: DialogFocusPolicy
      get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
      set(value) {
        RTset(this, entitySchema.focusPolicyAttr, value)
      }
}
