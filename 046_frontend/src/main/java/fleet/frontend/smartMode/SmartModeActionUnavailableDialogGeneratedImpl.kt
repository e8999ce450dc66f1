/*
 * Implements the dialog entity by keeping every property as a database attribute: each getter
 * reads, and each setter writes, the attribute whose id comes from the schema object passed in. No
 * property has a backing field, so the values belong to the entity identified by eid. The schema
 * given at construction decides which attribute ids are used. Instances are built through that
 * schema's create method.
 */
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import elnovia.model.ActionContext

/**
 * The entity is registered under the SmartModeActionUnavailableDialog interface type rather than
 * this class, while eid and initialized go straight to BaseEntity.
 */
class SmartModeActionUnavailableDialogGeneratedImpl(eid : Int, initialized : Boolean, val entitySchema : SmartModeActionUnavailableDialogGeneratedSchema) : BaseEntity(eid, SmartModeActionUnavailableDialog::class, initialized), SmartModeActionUnavailableDialog {

  override var focusCounter : Pair<Int, kotlin.Long>? get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, kotlin.Long>?
                                                      set(value) { RTset(entitySchema.focusCounterAttr, value) }

  override var parent : LayoutEntity? get() = RTget(entitySchema.parentAttr) as LayoutEntity?
                                            set(value) { RTset(entitySchema.parentAttr, value) }

  override var useCounter : Pair<Int, kotlin.Long>? get() = RTget(entitySchema.useCounterAttr) as Pair<Int, kotlin.Long>?
                                                      set(value) { RTset(entitySchema.useCounterAttr, value) }

  override var closeOn : fleet.util.EnumSet<CloseOn> get() = RTget(entitySchema.closeOnAttr) as fleet.util.EnumSet<CloseOn>
                                                     set(value) { RTset(entitySchema.closeOnAttr, value) }

  /**
   * The stored value is a suspend lambda with an ActionContext receiver and is cast back to that
   * type on each read; the type allows null.
   */
  override var defaultAction : (suspend ActionContext.() -> ConfirmDialogCommand)? get() = RTget(entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
                                                                                  set(value) { RTset(entitySchema.defaultActionAttr, value) }

  override var focusPolicy : fleet.compose.foundation.layout.DialogFocusPolicy get() = RTget(entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy
                                                                               set(value) { RTset(entitySchema.focusPolicyAttr, value) }

  /**
   * Unlike the nullable properties above, this property and the flag below cast to non-null types,
   * so reading them expects the attribute to hold a value.
   */
  override var message : String get() = RTget(entitySchema.messageAttr) as String
                             set(value) { RTset(entitySchema.messageAttr, value) }

  override var suggestEnablingSmartMode : Boolean get() = RTget(entitySchema.suggestEnablingSmartModeAttr) as Boolean
                                                     set(value) { RTset(entitySchema.suggestEnablingSmartModeAttr, value) }
}
