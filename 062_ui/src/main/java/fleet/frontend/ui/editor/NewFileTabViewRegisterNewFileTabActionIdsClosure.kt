package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal object NewFileTabViewRegisterNewFileTabActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = NewFileTabActionIds.entries.map { it.id }
}
