@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.node.BackwardsCompatNode
import fleet.compose.foundation.ModifierLocalActionContext
import fleet.compose.foundation.currentParent
import elnovia.model.ActionContext

/**
 * Keeps the action context of the place its modifier sits at, so that callbacks can perform
 * actions with the data of the surrounding views.
 */
class ActionContextCollector {
  @Volatile
  internal var collected: ActionContext = ActionContext()

  /** Where the modifier reads the context: read again when asked, the data of the places around it are as they are now. */
  @Volatile
  internal var readScope: ModifierLocalReadScope? = null

  fun collectActionContext(): ActionContext = placeContext() ?: currentParent(readScope) ?: collected

  /**
   * The context of the collector's whole place: the modifier it is on may add data after it (as the goto panel's
   * results put their Open in Tab after their collector), which the last of them on that layout gives with those above.
   */
  private fun placeContext(): ActionContext? {
    var node = (readScope as? BackwardsCompatNode)?.child
    var last: ModifierLocalProvider<*>? = null
    while (node != null) {
      val element = (node as? BackwardsCompatNode)?.element
      if (element is ModifierLocalProvider<*> && element.key == ModifierLocalActionContext) last = element
      node = node.child
    }
    return last?.let { runCatching { it.value as ActionContext }.getOrNull() }
  }

  /**
   * [collectActionContext] in the form that names whether the data of the elements below the
   * collector's place is wanted too ([includeChildren], as in
   * elnovia.ui.core.actionContext(focusNode, includeChildren)). The collector reads its place's
   * context through the modifier locals, which carry the data of the place and of the places around
   * it only, so both forms give that context.
   */
  fun collectActionContext(includeChildren: Boolean): ActionContext = collectActionContext()
}

private class ActionContextCollectorModifier(val collector: ActionContextCollector) : ModifierLocalConsumer {
  override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
    with(scope) {
      collector.collected = ModifierLocalActionContext.current
    }
    collector.readScope = scope
  }

  override fun equals(other: Any?): Boolean = other is ActionContextCollectorModifier && other.collector === collector
  override fun hashCode(): Int = System.identityHashCode(collector)
}

fun Modifier.actionContextCollector(collector: ActionContextCollector): Modifier =
  then(ActionContextCollectorModifier(collector))
