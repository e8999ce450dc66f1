package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

/**
 * The action is offered only while a solution is active: with none there is nothing to close.
 */
internal object ActiveSolutionsSetActiveSolutionActionClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(actionContext: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? =
    if (ActiveSolutionFileEntity.all().isEmpty()) null else defaultPresentation
}
