package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalReadScope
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

  fun collectActionContext(): ActionContext = currentParent(readScope) ?: collected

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
