/*
 * Defines the Emacs-style tab action, which can also be found as "Indent to Match Opening
 * Bracket". For a writable document it registers a callback that launches a coroutine calling
 * emacsTab on the editor entity.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.lang.indent.emacsTab
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure3 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter = with(actionBuilder) {
    val editorEntityKey = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.EmacsTab)
    allowSupervisor()
    nameAliases("Indent to Match Opening Bracket")
    dynamic {
      val editorEntity = getValue(editorEntityKey)
      // only offered for writable documents
      if(editorEntity.document.writable) {
        callback {
          coroutineScope.launch {
            // The entity is fetched again inside the launched coroutine, and this shadows the
            // value read when the action was presented.
            val editorEntity = getValue(editorEntityKey)
            editorEntity.emacsTab()
          }
        }
      }
    }
  }
}
