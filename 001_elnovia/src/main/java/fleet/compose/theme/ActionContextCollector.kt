@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.node.BackwardsCompatNode
import fleet.compose.foundation.ModifierLocalActionContext
import fleet.compose.foundation.currentParent
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey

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

  fun collectActionContext(): ActionContext = collectActionContext(true)

  /**
   * Whether the modifier has read its place yet. A view composed before that (the entries of a test row's menu, built
   * with the collector of the popup they stand in) reads an empty context, and is composed again once it is read.
   */
  internal val placed = mutableStateOf(false)

  /** The context of the collector's place alone, without the data of the focused place below it. */
  private fun ownContext(): ActionContext = placeContext() ?: currentParent(readScope) ?: collected.also { placed.value }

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
   * [collectActionContext] in the form that names whether the data of the places below the collector's, along the
   * focus, is wanted too ([includeChildren], as in elnovia.ui.core.actionContext(focusNode, includeChildren), and by
   * default): the context of the focused place below the collector's (a terminal's menu, built above its editor, acts
   * with the editor's model), or of the collector's place when the focus is not below it.
   */
  fun collectActionContext(includeChildren: Boolean): ActionContext =
    (if (includeChildren) focusedPlaceContext() else null) ?: ownContext()

  /**
   * What a key press acts on, for the window's key handling: the collector's place, [focusPath] (the focus path of the
   * focused node) and the data of the focused place that the two lack, which no focus node carries (the Find bar's field
   * has no focus node of its own: its actions stand in its place only). The data that both give (a terminal's, put into
   * its place and its focus node) are taken once.
   */
  fun collectKeyActionContext(focusPath: ActionContext): ActionContext {
    val known = ownContext() + focusPath
    val focused = focusedPlaceContext() ?: return known
    return focused.keys.filter { !it.computed }.fold(known) { context, key ->
      @Suppress("UNCHECKED_CAST") val k = key as FocusDataKey<Any?, *>
      focused.getAllWeighted(k).filter { data -> known.getAllWeighted(k).none { it.value == data.value } }.fold(context) { c, data -> c.putWeighted(k, data) }
    }
  }

  /**
   * The context at the focused element when it stands in a layout below the collector's place: that of the nearest
   * modifier above the focused one that gives a context, found on the way up from it; null when the focus is on the
   * collector's own layout (its place's context holds that) or the way up does not pass the collector.
   */
  private fun focusedPlaceContext(): ActionContext? {
    val place = readScope as? BackwardsCompatNode ?: return null
    if (!place.isAttached) return null
    val focused = place.requireOwner().focusOwner.activeFocusTargetNode ?: return null
    val placeLayout = place.requireLayoutNode()
    var layout = focused.requireLayoutNode()
    if (layout === placeLayout) return null
    var node: Modifier.Node? = focused
    var nearest: ModifierLocalProvider<*>? = null
    while (true) {
      while (node != null) {
        if (node === place) return nearest?.let { runCatching { it.value as ActionContext }.getOrNull() }
        val element = (node as? BackwardsCompatNode)?.element
        if (nearest == null && element is ModifierLocalProvider<*> && element.key == ModifierLocalActionContext) nearest = element
        node = node.parent
      }
      if (layout === placeLayout) return null
      layout = layout.parent ?: return null
      node = layout.nodes.tail
    }
  }
}

private class ActionContextCollectorModifier(val collector: ActionContextCollector) : ModifierLocalConsumer {
  // Read as the other reads of the context are: a context that cannot be read at this update (the focus data of a view
  // whose entity was deleted, read before the view goes, as a closed run tab's header) keeps the one collected before.
  override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
    currentParent(scope)?.let { collector.collected = it }
    collector.readScope = scope
    collector.placed.value = true
  }

  override fun equals(other: Any?): Boolean = other is ActionContextCollectorModifier && other.collector === collector
  override fun hashCode(): Int = System.identityHashCode(collector)
}

fun Modifier.actionContextCollector(collector: ActionContextCollector): Modifier =
  then(ActionContextCollectorModifier(collector))
