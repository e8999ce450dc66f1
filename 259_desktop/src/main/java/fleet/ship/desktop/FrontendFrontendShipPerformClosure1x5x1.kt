/*
 * A suspendable callback that finds a focus node by path under the root, parses the trigger id and
 * performs that action in the parent node's context, waiting for the resulting Propagate.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import elnovia.model.Propagate
import elnovia.model.performActionAndWait
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.childrenTransparentByPath

internal class FrontendFrontendShipPerformClosure1x5x1(
  private val rootFocusNode: FocusNode.Root,
  private val path: List<String>,
  private val triggerId: String
) : suspend (CoroutineScope) -> Propagate {
  override suspend fun invoke(scope: CoroutineScope): Propagate {
    // first() throws if the path matches nothing, and !! throws if the matched node has no parent.
    val rootNode = rootFocusNode.childrenTransparentByPath(path).first().parent!!
    val context = rootNode.actionContext()
    val trigger = parseStringToTrigger(triggerId)

    return context.performActionAndWait(
      trigger
    )
  }
}
