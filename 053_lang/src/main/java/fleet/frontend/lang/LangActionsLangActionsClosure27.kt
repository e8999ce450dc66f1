/*
 * Defines the DeleteWord action as a write-editor callback that runs deleteWord inside mutate,
 * with no data keys and no settings lookup, unlike the forward and backward variants.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure27 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter = with(actionBuilder) {
    allowSupervisor()
    shortcut(CommonTrigger.DeleteWord)
    writeEditorCallback(true) {
      mutate {
        deleteWord()
      }
    }
  }
}
