/*
 * Backs the dialog entity with database attributes. Every property getter reads its attribute
 * through RTget, using the matching attribute object held in entitySchema, and every setter writes
 * through RTset. The class keeps no property values of its own, since the entity id and the schema
 * locate the data, so a read sees whatever the last write stored. Each read casts the stored value
 * back to the property's declared type.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * entitySchema supplies one attribute object per property, and the eid passed to BaseEntity
 * selects which entity's values those attributes read and write.
 */
class RunOnMultipleDestinationsDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RunOnMultipleDestinationsDialogGeneratedSchema) : BaseEntity(eid, RunOnMultipleDestinationsDialog::class, initialized), RunOnMultipleDestinationsDialog {

  override var closeOn: fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
    get() = (this.RTget(entitySchema.closeOnAttr) as fleet.util.EnumSet<fleet.frontend.layout.CloseOn>)
    set(it) {this.RTset(entitySchema.closeOnAttr, it)}

  override var defaultAction: (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)?
    get() = (this.RTget(entitySchema.defaultActionAttr) as (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)?)
    set(it) {this.RTset(entitySchema.defaultActionAttr, it)}

  override var focusPolicy: fleet.compose.foundation.layout.DialogFocusPolicy
    get() = (this.RTget(entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy)
    set(it) {this.RTset(entitySchema.focusPolicyAttr, it)}

  override var onResult: (fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialogResult) -> kotlin.Unit
    get() = (this.RTget(entitySchema.onResultAttr) as (fleet.plugins.runDestination.frontend.RunOnMultipleDestinationsDialogResult) -> kotlin.Unit)
    set(it) {this.RTset(entitySchema.onResultAttr, it)}

  override var runConfigEntity: fleet.common.run.api.RunConfigEntity
    get() = (this.RTget(entitySchema.runConfigEntityAttr) as fleet.common.run.api.RunConfigEntity)
    set(it) {this.RTset(entitySchema.runConfigEntityAttr, it)}

  /**
   * Nullable properties such as this one cast an absent value to null, unlike the non-null
   * properties above.
   */
  override var focusCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() = (this.RTget(entitySchema.focusCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?)
    set(it) {this.RTset(entitySchema.focusCounterAttr, it)}

  override var parent: fleet.frontend.layout.LayoutEntity?
    get() = (this.RTget(entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?)
    set(it) {this.RTset(entitySchema.parentAttr, it)}

  override var useCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() = (this.RTget(entitySchema.useCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?)
    set(it) {this.RTset(entitySchema.useCounterAttr, it)}
}
