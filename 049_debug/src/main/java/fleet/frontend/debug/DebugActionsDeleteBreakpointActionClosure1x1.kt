/*
 * Sets up a delete-breakpoint intent. When the breakpoint lookup finds entities, the intent
 * deletes exactly those, and the name becomes plural if there is more than one. Otherwise it falls
 * back to deleting breakpoints on a line of the current editor's document.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class DebugActionsDeleteBreakpointActionClosure1x1(
  private val breakpointsRequirement: (LookupScope) -> List<DebugBreakpointEntity>,
  private val pluginScope: PluginScope,
  private val editorEntity: Requirement<EditorEntity?>,
  private val lineNumberReq: Requirement<Int?>,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    val breakpointEntities = breakpointsRequirement(scope)
    if (breakpointEntities.isNotEmpty()) {
      if (breakpointEntities.size > 1) {
        scope.setName("Remove Breakpoints")
      }
      scope.intentCallback(pluginScope, DeleteBreakpointsIntentBody(breakpointEntities))
    }
    else {
      val entity = scope.getValue(editorEntity)
      val file = entity?.document?.getDocumentFileEntity()?.fileAddress
      // The intent is hidden when there is no editor, or when its document has no file address,
      // because the line fallback needs both.
      if (entity == null || file == null) {
        scope.hidden = true
      }
      else {
        scope.intentCallback(pluginScope, DeleteBreakpointsAtLine(entity, lineNumberReq))
      }
    }
  }
}
