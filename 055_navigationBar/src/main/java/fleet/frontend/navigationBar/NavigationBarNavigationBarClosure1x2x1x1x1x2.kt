/*
 * Reads the current named parent node from the given State and returns its name, or null when no
 * node is set.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State

import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.name

import elnovia.ElnoviaContext

internal class NavigationBarNavigationBarClosure1x2x1x1x1x2(
  private val namedParentAstNodeWithAspect: State<NodeWithAspect<out PresentableNodeAspect>?>
) : (ElnoviaContext) -> String? {
  override fun invoke(p1: ElnoviaContext): String? {
    // Because of the safe call, a null node returns null without calling name.
    val value = namedParentAstNodeWithAspect.value
    return value?.name()
  }
}
