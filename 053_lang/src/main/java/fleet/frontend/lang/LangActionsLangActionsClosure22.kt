/*
 * Builds an action with no shortcut or alias that inserts a new line through a write callback,
 * offered only when the required editor model reports a multi-line editor.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.lang.indent.newLine
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure22 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    // The dynamic block below reads this through getValue.
    val editorModel = builder.required(CommonDataKeys.editorModel)
    return builder.writeEditorDynamic {
      // Not available in single-line editors
      if (getValue(editorModel).editor.oneLine) return@writeEditorDynamic
      editorCallback {
        mutate {
          newLine()
        }
      }
    }
  }
}
