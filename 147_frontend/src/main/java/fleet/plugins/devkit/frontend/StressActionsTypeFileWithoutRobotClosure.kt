/*
 * Builds the presenter for a typing stress action that does not use the robot. It declares the
 * editor model, the typed text and the editor entity as required data, and hands the model and
 * text requirements to a TypeFileCallback.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object StressActionsTypeFileWithoutRobotClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val modelRequirement = builder.required(CommonDataKeys.editorModel)
    val textRequirement = builder.required(CommonDataKeys.typedText)
    // Only declared as required; its value is not passed on to the callback.
    builder.required(FleetDataKeys.editorEntity)
    return builder.callback(TypeFileCallback(modelRequirement, textRequirement))
  }
}
