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

/** Reads and writes the dialog's attributes under the ids held by [entitySchema]. */
class KeyboardInteractiveDialogGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: KeyboardInteractiveDialogGeneratedSchema,
) : BaseEntity(eid, KeyboardInteractiveDialog::class, initialized), KeyboardInteractiveDialog {
  override var name: String?
    get() = RTget(entitySchema.nameAttr)
    set(value) { RTset(entitySchema.nameAttr, value) }
  override var instruction: String?
    get() = RTget(entitySchema.instructionAttr)
    set(value) { RTset(entitySchema.instructionAttr, value) }
  override var prompts: List<String>
    get() = RTget(entitySchema.promptsAttr)
    set(value) { RTset(entitySchema.promptsAttr, value) }
  override var echo: List<Boolean>
    get() = RTget(entitySchema.echoAttr)
    set(value) { RTset(entitySchema.echoAttr, value) }
  override var deferred: CompletableDeferred<List<String>>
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
