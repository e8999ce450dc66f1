/*
 * Callable object that renders a ParameterInfoEntity by handing it to parameterInfoPopup with its
 * default scroll state.
 */
package fleet.frontend.code.parameter

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object ParameterInfoViewParameterInfoPopupViewClosure1x1 : @Composable (ElnoviaContext, ParameterInfoEntity) -> Unit {
  @Composable override fun invoke(toEditorPopup: ElnoviaContext, entity: ParameterInfoEntity) {
    toEditorPopup.parameterInfoPopup(entity)
  }
}
