package fleet.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.modifier.modifierLocalOf
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys

/** The action context gathered from the modifiers above this one, outermost first. */
val ModifierLocalActionContext: ProvidableModifierLocal<ActionContext> = modifierLocalOf { ActionContext() }

/**
 * Adds the actions to the action context of this place, one focus layer deeper than the parent's;
 * override puts them after those added at the same layer, so they run first.
 */
private class ContextActionsNode(
  val actions: List<Action>,
  val override: Boolean,
) : ModifierLocalConsumer, ModifierLocalProvider<ActionContext> {
  private var parent by mutableStateOf(ActionContext())
  private var parentScope: ModifierLocalReadScope? = null

  override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
    parentScope = scope
  }

  override val key: ProvidableModifierLocal<ActionContext> get() = ModifierLocalActionContext

  override val value: ActionContext
    get() {
      val base = currentParent(parentScope) ?: parent
      val layer = base.depth + 1
      return actions.fold(base) { context, action ->
        context.put(CommonDataKeys.contextActions, action, layer, if (override) 1 else 0)
      }
    }

  override fun equals(other: Any?): Boolean = other is ContextActionsNode && other.actions == actions && other.override == override
  override fun hashCode(): Int = 31 * actions.hashCode() + override.hashCode()
}

/**
 * The context of the places above, read again through [scope] (that a modifier was last given): a handler that runs
 * right after a change sees the data as they are now, not as they were when the modifiers were last told.
 */
internal fun currentParent(scope: ModifierLocalReadScope?): ActionContext? =
  scope?.let { runCatching { with(it) { ModifierLocalActionContext.current } }.getOrNull() }

private val ActionContext.depth: Int
  get() = keys.maxOfOrNull { getWeighted(it)?.focusLayerIndex ?: -1 } ?: -1

/**
 * The actions also go into the focus hierarchy, as data of the focus node around this place, where key presses look for
 * them (so a shortcut of the row of a view works while an input beside it has the focus); the modifier locals below
 * have them already.
 */
private fun focusDataOf(actions: List<Action>): FocusDataContext.() -> Unit = {
  val present = get(CommonDataKeys.contextActions).orEmpty()
  for (action in actions) if (action !in present) put(CommonDataKeys.contextActions, action)
}

fun Modifier.contextActions(actions: List<Action>): Modifier =
  then(ContextActionsNode(actions, false)).then(FocusDataModifier(focusDataOf(actions), false))

fun Modifier.contextActions(vararg actions: Action): Modifier = contextActions(actions.toList())

fun Modifier.overrideContextActions(actions: List<Action>): Modifier =
  then(ContextActionsNode(actions, true)).then(FocusDataModifier(focusDataOf(actions), true))

fun Modifier.overrideContextActions(vararg actions: Action): Modifier = overrideContextActions(actions.toList())
