/*
 * Builds the presenter for the type-file-without-robot action. It requires an editor model, typed
 * text and an editor entity, and passes only the first two requirements to
 * TypeFileWithoutRobotCallback.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object StressActionsTypeFileWithoutRobotClosure : (ActionBuilder) -> Presenter {
  override fun invoke(scope: ActionBuilder): Presenter {
    val editorReq = scope.required(CommonDataKeys.editorModel)
    val textReq = scope.required(CommonDataKeys.typedText)
    scope.required(FleetDataKeys.editorEntity)
    return scope.callback(TypeFileWithoutRobotCallback(editorReq, textReq))
  }
}
