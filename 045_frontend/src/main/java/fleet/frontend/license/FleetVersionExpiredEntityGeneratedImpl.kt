/*
 * Stores every property of the dialog entity, including inherited layout and dialog ones, as an
 * attribute in the entity database rather than in a field. Each getter passes the matching
 * attribute handle from entitySchema to RTget and casts the result to the property's declared
 * type. Each setter passes the new value to RTset under that handle. The registrar builds the
 * schema object, so instances differ only by eid.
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

import kotlin.Pair
import kotlin.coroutines.Continuation

import elnovia.model.ActionContext

class FleetVersionExpiredEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FleetVersionExpiredEntityGeneratedSchema) :
  BaseEntity(eid, FleetVersionExpiredEntity::class, initialized),
  FleetVersionExpiredEntity {
  /**
   * Generic casts like this one are unchecked at runtime. A stored value of the wrong element type
   * surfaces only where the pair's components are used.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
    set(arg) = RTset(entitySchema.focusCounterAttr, arg)
  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(arg) = RTset(entitySchema.parentAttr, arg)
  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
    set(arg) = RTset(entitySchema.useCounterAttr, arg)
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as EnumSet<fleet.frontend.layout.CloseOn>
    set(arg) = RTset(entitySchema.closeOnAttr, arg)
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(arg) = RTset(entitySchema.defaultActionAttr, arg)
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy
    set(arg) = RTset(entitySchema.focusPolicyAttr, arg)
  override var message: String
    get() = RTget(entitySchema.messageAttr) as kotlin.String
    set(arg) = RTset(entitySchema.messageAttr, arg)

}
