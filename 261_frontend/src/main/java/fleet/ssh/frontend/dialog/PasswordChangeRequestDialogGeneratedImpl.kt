/*
 * Implements every PasswordChangeRequestDialog property, including the inherited dialog and layout
 * ones, as a pair of accessors over attributes of the entity schema passed in. Each getter reads
 * with RTget and each setter writes with RTset. The entity holds no field for any property value,
 * only the schema that names the attributes.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred
import elnovia.model.ActionContext

class PasswordChangeRequestDialogGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: PasswordChangeRequestDialogGeneratedSchema
) : BaseEntity(eid, PasswordChangeRequestDialog::class, initialized),
  PasswordChangeRequestDialog {
  /**
   * Every accessor below looks up its attribute here, so the schema must define an attribute for
   * each property.
   */
  val entitySchema: PasswordChangeRequestDialogGeneratedSchema = entitySchema
  /**
   * The deferred is stored as an attribute value, so whoever reads this property gets the instance
   * that was set.
   */
  override var deferred: CompletableDeferred<String>
    get() = RTget(entitySchema.deferredAttr)
    set(value) { RTset(entitySchema.deferredAttr, value) }
  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr)
    set(value) { RTset(entitySchema.defaultActionAttr, value) }
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr)
    set(value) { RTset(entitySchema.closeOnAttr, value) }
  override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr)
    set(value) { RTset(entitySchema.focusPolicyAttr, value) }
  override var prompt: String?
    get() = RTget(entitySchema.promptAttr)
    set(value) { RTset(entitySchema.promptAttr, value) }
  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr)
    set(value) { RTset(entitySchema.parentAttr, value) }
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr)
    set(value) { RTset(entitySchema.focusCounterAttr, value) }
  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr)
    set(value) { RTset(entitySchema.useCounterAttr, value) }
}
