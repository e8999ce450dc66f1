/*
 * Passes a focus target scope straight into the given block, adding no wrapping.
 */
package elnovia.ui.components

internal object MainDetailInnerMainDetailClosure17 : (FocusTargetScope, (FocusTargetScope) -> Unit) -> Unit {
    override fun invoke(scope: FocusTargetScope, it: (FocusTargetScope) -> Unit) = it(scope)
}
