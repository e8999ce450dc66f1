/*
 * Defines the split-line action on the SplitLine trigger; it reads the editor model at
 * presentation time and registers LangActionsLangActionsClosure24x1x1 as the editor callback.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure24 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter = with(actionBuilder) {
    allowSupervisor()
    val editorModelKey = required(CommonDataKeys.editorModel)
    shortcut(CommonTrigger.SplitLine)
    writeEditorDynamic {
      // The model is read inside the dynamic block, so the one-line check is made each time the
      // block runs, not once when the action is built.
      val editorModel = getValue(editorModelKey)
      // single-line editors have no line to split
      if (!editorModel.editor.oneLine) {
        editorCallback(block = LangActionsLangActionsClosure24x1x1)
      }
    }
  }
}
