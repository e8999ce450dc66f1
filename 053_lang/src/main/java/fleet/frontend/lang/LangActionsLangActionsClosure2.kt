/*
 * Registers the join-lines editor action: it binds the JoinLines trigger, adds the alias Merge
 * Lines, and returns a write callback that joins lines inside one mutation.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.lang.joinLines.joinLines
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure2 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.shortcut(CommonTrigger.JoinLines)
    builder.nameAliases("Merge Lines")
    return builder.writeEditorCallback {
      mutate {
        joinLines()
      }
    }
  }
}
