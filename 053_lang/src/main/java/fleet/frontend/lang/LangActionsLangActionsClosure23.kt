/*
 * Builds an action, with no shortcut or alias, that inserts a new line above through a write
 * callback; the required editor model is checked first, and single-line editors get no callback.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.lang.indent.newLineAbove
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure23 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    val editorModel = builder.required(CommonDataKeys.editorModel)
    return builder.writeEditorDynamic {
      // Not available in single-line editors
      if (getValue(editorModel).editor.oneLine) return@writeEditorDynamic
      // This is only built once the single-line check has passed.
      editorCallback {
        mutate {
          newLineAbove()
        }
      }
    }
  }
}
