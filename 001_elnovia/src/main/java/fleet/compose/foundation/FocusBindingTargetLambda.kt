/*
 * Creates a FocusNode.Target under the given parent node, labelled "focusBindingTarget" and
 * carrying the stored debug location and bindings.
 */
package fleet.compose.foundation

import elnovia.Bindings
import elnovia.ui.core.FocusNode

internal class FocusBindingTargetLambda(
  private val debugLocation: Any?,
  private val bindings: Bindings,
) : Function1<FocusNode, FocusNode.Target> {
  override operator fun invoke(parent: FocusNode) = FocusNode.Target(parent, "focusBindingTarget", debugLocation, bindings)
}
