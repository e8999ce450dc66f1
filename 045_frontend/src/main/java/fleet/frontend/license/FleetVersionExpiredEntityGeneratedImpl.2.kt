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
 * Every property reads and writes through the rhizomedb attribute ids held by the schema, so
 * values live in the database, not in fields.
 */
class FleetVersionExpiredEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FleetVersionExpiredEntityGeneratedSchema) : BaseEntity(eid, FleetVersionExpiredEntity::class, initialized), FleetVersionExpiredEntity {
  override var focusCounter: Pair<Int, Long>?
    get() {
      return RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }
  override var parent: LayoutEntity?
    get() {
      return RTget(this, entitySchema.parentAttr) as LayoutEntity?
    }
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }
  override var useCounter: Pair<Int, Long>?
    get() {
      return RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }
  override var closeOn: EnumSet<CloseOn>
    get() {
      // Unchecked cast: a missing value for a non-null attribute fails here, not at write time.
      return RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    }
    set(value) {
      RTset(this, entitySchema.closeOnAttr, value)
    }
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() {
      return RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    }
    set(value) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }
  override var focusPolicy: DialogFocusPolicy
    get() {
      return RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    }
    set(value) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }
  override var message: String
    get() {
      return RTget(this, entitySchema.messageAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }
}
