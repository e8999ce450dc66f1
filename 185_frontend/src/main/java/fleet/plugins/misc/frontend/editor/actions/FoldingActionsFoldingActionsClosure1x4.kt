/*
 * Builds an action's presenter: it declares the editor entity and editor model as required data
 * and calls allowSupervisor on the builder. It then passes both values and the contribution scope
 * to FoldingActionsFoldingActionsClosure1x4x1 through intentDynamic and returns the result.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal class FoldingActionsFoldingActionsClosure1x4(private val scope: ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    val editorEntity = action.required(FleetDataKeys.editorEntity)
    val editorModel = action.required(CommonDataKeys.editorModel)
    action.allowSupervisor()
    return action.intentDynamic(FoldingActionsFoldingActionsClosure1x4x1(editorModel, editorEntity, scope))
  }
}
