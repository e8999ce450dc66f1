/*
 * Implements ProfilingParametersDialog as a BaseEntity whose properties have no backing fields.
 * Each getter calls RTget, and each setter calls RTset, with this entity and the matching
 * attribute from entitySchema. The eid, the initialized flag and ProfilingParametersDialog::class
 * go to the BaseEntity constructor. The inherited dialog properties and the two declared by
 * ProfilingParametersDialog all follow this pattern.
 */
package fleet.plugins.selfprofiling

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
 * entitySchema must supply an attribute for every property below, because each get or set reads it
 * from entitySchema again.
 */
class ProfilingParametersDialogGeneratedImpl(eid: Int, initialized: Boolean,
  val entitySchema: ProfilingParametersDialogGeneratedSchema) : BaseEntity(eid, ProfilingParametersDialog::class,
  initialized), ProfilingParametersDialog {

  override var focusCounter: (Pair<Int, Long>)?
    get() = RTget(this, entitySchema.focusCounterAttr)
    set(value) = RTset(this, entitySchema.focusCounterAttr, value)

  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr)
    set(value) = RTset(this, entitySchema.parentAttr, value)

  override var useCounter: (Pair<Int, Long>)?
    get() = RTget(this, entitySchema.useCounterAttr)
    set(value) = RTset(this, entitySchema.useCounterAttr, value)


  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr)
    set(value) = RTset(this, entitySchema.closeOnAttr, value)

  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr)
    set(value) = RTset(this, entitySchema.defaultActionAttr, value)

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr)
    set(value) = RTset(this, entitySchema.focusPolicyAttr, value)

  /**
   * The interface names the parameters paramsExtension and packageName, and they keep that order
   * here.
   */
  override var callback: suspend (String, String) -> Unit
    get() = RTget(this, entitySchema.callbackAttr)
    set(value) = RTset(this, entitySchema.callbackAttr, value)

  override var options: ProfilingParametersDialogOptions
    get() = RTget(this, entitySchema.optionsAttr)
    set(value) = RTset(this, entitySchema.optionsAttr, value)
}
