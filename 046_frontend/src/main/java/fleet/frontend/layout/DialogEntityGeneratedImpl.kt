/*
 * Backs a dialog entity's properties with database attributes. Each getter calls RTget with this
 * entity and an attribute id from the shared schema, then casts the result. Each setter passes the
 * value to RTset with that same id.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext

class DialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DialogEntityGeneratedSchema,
) : BaseEntity(eid = eid, entityClass = DialogEntity::class, initialized = initialized),
    DialogEntity {

  /**
   * focusCounter, parent, useCounter and defaultAction use nullable casts, so a null from RTget
   * comes back as null.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) { RTset(this, entitySchema.focusCounterAttr, value) }

  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(value) { RTset(this, entitySchema.parentAttr, value) }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) { RTset(this, entitySchema.useCounterAttr, value) }

  /**
   * closeOn and focusPolicy use non-null casts, so a null from RTget here throws instead of
   * returning.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) { RTset(this, entitySchema.closeOnAttr, value) }

  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) { RTset(this, entitySchema.defaultActionAttr, value) }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) { RTset(this, entitySchema.focusPolicyAttr, value) }
}
