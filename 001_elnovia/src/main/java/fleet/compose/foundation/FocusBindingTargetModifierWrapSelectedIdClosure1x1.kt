/*
 * Reads the focus binding's selectedId in the given context and returns its result, which may be
 * null.
 */
package fleet.compose.foundation

import elnovia.ElnoviaContext

internal class FocusBindingTargetModifierWrapSelectedIdClosure1x1(private val focusBinding: FocusBinding<*>) : Function1<ElnoviaContext, Any?> {
  override operator fun invoke(memo: ElnoviaContext) = focusBinding.selectedId.invoke(memo)
}
