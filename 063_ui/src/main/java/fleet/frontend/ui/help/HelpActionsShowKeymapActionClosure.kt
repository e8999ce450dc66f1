package fleet.frontend.ui.help

import fleet.frontend.actions.allowSupervisor
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

/**
 * Builds the action that opens the keymap PDF; it needs the file manager of the place it is
 * invoked from, and is offered in the supervisor too.
 */
internal object HelpActionsShowKeymapActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    val fileManager = builder.required(CommonDataKeys.fileManagerActionDataKey)
    return builder.callback(HelpActionsShowKeymapActionClosure1x1(fileManager))
  }
}
