/*
 * Defines the RemoveTab action, also named "Decrease Indentation", which is offered only while the
 * editor's document is writable. When triggered, it launches a coroutine on the builder's scope
 * that removes indentation from the current editor.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.lang.indent.removeIndent
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure5: (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val editorEntity = builder.required(FleetDataKeys.editorEntity)

    builder.shortcut(CommonTrigger.RemoveTab)
    builder.allowSupervisor()
    builder.nameAliases("Remove Tab",
                        "Decrease Indentation")
    return builder.dynamic {
      // Only offered for writable documents
      if (!getValue(editorEntity).document.writable) return@dynamic
        callback {
            // This uses the default coroutine start rather than the undispatched start the Tab
            // action uses, so the editor is looked up only once the coroutine runs.
            coroutineScope.launch {
                val editor = getValue(editorEntity)
                removeIndent(editor)
            }
        }
    }
  }

}
