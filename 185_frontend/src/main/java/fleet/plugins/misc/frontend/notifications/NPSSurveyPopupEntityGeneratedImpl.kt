/*
 * Implements NPSSurveyPopupEntity on top of BaseEntity by sending every property read to RTget and
 * every write to RTset, each with the matching attribute from entitySchema. Apart from the schema,
 * the class holds no fields, so all values are kept wherever RTget and RTset store them for this
 * entity.
 */
package fleet.plugins.misc.frontend.notifications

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
 * The eid, the NPSSurveyPopupEntity class and the initialized flag go to BaseEntity, while
 * entitySchema must supply every attribute the accessors below use.
 */
class NPSSurveyPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: NPSSurveyPopupEntityGeneratedSchema) : BaseEntity(eid, NPSSurveyPopupEntity::class, initialized), NPSSurveyPopupEntity { 
  /**
   * Nullable, so assigning null is passed to RTset unchanged.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr)
    set(value) = RTset(this, entitySchema.focusCounterAttr, value)
  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr)
    set(value) = RTset(this, entitySchema.parentAttr, value)
  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr)
    set(value) = RTset(this, entitySchema.useCounterAttr, value)
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr)
    set(value) = RTset(this, entitySchema.closeOnAttr, value)
  /**
   * Either a suspending action that produces a ConfirmDialogCommand or null.
   */
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr)
    set(value) = RTset(this, entitySchema.defaultActionAttr, value)
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr)
    set(value) = RTset(this, entitySchema.focusPolicyAttr, value)
  override var callback: Function1<Int?, Unit>
    get() = RTget(this, entitySchema.callbackAttr)
    set(value) = RTset(this, entitySchema.callbackAttr, value)
}
