package fleet.frontend.code.parameter

import elnovia.ElnoviaContext

internal object ParameterInfoViewParameterInfoPopupViewClosure1x1 : (ElnoviaContext, ParameterInfoEntity) -> Unit {
  /**
   * Renders the parameter info popup for the given entity, using the popup's default scroll state.
   */
  override fun invoke(toEditorPopup: ElnoviaContext, entity: ParameterInfoEntity) {
    toEditorPopup.parameterInfoPopup(entity)
  }
}
