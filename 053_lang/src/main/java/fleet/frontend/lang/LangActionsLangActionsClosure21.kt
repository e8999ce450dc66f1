/*
 * Builds the WrapLine action, aliased Break Line, whose dynamic presenter offers a line-wrapping
 * write callback only in multi-line editors.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.lang.enterHandler.wrapLine
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure21 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.nameAliases("Break Line")
    // This is a required input, which the dynamic block below reads through getValue to check the
    // single-line flag.
    val editorModel = builder.required(CommonDataKeys.editorModel)
    builder.shortcut(CommonTrigger.WrapLine)
    return builder.writeEditorDynamic {
      // Not available in single-line editors
      if (getValue(editorModel).editor.oneLine) return@writeEditorDynamic
      editorCallback {
        mutate {
          wrapLine()
        }
      }
    }
  }
}
