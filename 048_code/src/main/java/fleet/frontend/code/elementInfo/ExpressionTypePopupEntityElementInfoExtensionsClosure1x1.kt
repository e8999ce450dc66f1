/*
 * Coroutine body that looks up the editor entity from the action context and starts showing the
 * expression type for it.
 */
package fleet.frontend.code.elementInfo

import fleet.frontend.actions.getEditorEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class ExpressionTypePopupEntityElementInfoExtensionsClosure1x1(
  private val actionContext: ActionContext,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The double-bang throws when the action context has no editor entity, so the show step never
    // runs without one.
    val editorEntity = getEditorEntity(actionContext)!!
    performShowExpressionType(editorEntity)
  }
}
