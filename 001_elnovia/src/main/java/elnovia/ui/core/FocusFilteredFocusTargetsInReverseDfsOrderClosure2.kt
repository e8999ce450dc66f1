package elnovia.ui.core

import elnovia.model.ActionContext

internal object FocusFilteredFocusTargetsInReverseDfsOrderClosure2 : (ActionContext.Data<FocusNode.Target>) -> FocusNode.Target {
  override fun invoke(data: ActionContext.Data<FocusNode.Target>): FocusNode.Target = data.value
}
