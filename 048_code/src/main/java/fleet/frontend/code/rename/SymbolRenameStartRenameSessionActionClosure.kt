/*
 * Handles the start-rename action by launching a saga in the code plugin's scope, keyed to the
 * action's editor entity, that starts a rename session if one is available and focuses its input.
 */
package fleet.frontend.code.rename

import fleet.frontend.actions.getEditorEntity
import fleet.frontend.code.CodePlugin
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object SymbolRenameStartRenameSessionActionClosure : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(smartModeAction: CoroutineScope, actionContext: ActionContext): Propagate {
    val codePluginScope = findPluginScope(CodePlugin)
    // The `!!` makes a context without an editor throw here, before any saga is launched.
    val editorEntity = getEditorEntity(actionContext)!!
    codePluginScope.saga(editorEntity) { editorEntity.startRenameIfAvailable(focusInput = true) }
    return Propagate.STOP
  }
}
