/*
 * Runs the actions and input handlers that answer a set of triggers. Enabled context actions that
 * match the triggers, plus every input handler, go into one queue sorted in descending order by
 * their focus data. They run in that order until one returns STOP. The single-action overload
 * drops the layer filter, checks the action's requirements, then runs it on GlobalScope.
 */
package elnovia.model

import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.inputHandlerKey
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import elnovia.ui.events.HandlerScope

class DefaultActionManager : ActionManager {
  override fun performActionImpl(
    actionContext: ActionContext,
    triggers: Set<Trigger>,
  ): Pair<Propagate, Deferred<Unit>?> {
    val layerIndexFilterForActions = actionContext.get(CommonDataKeys.layerIndexFilterForActions)
    // Nested action calls get this manager through the context, stored at weight 0.
    val context = actionContext.put(CommonDataKeys.actionManager, this, 0)

    // find all context actions and filter only those that match the triggers and are enabled
    val actionsImmutable = context.getAllWeighted(CommonDataKeys.contextActions).filter { (action, _, _) ->
      if (triggers.isNotEmpty() && triggers.none { allTriggers(action).contains(it) }) return@filter false
      presentation(action, actionContext)?.enabled == true
    }

    // determine the invocation queue
    val actionInvocationQueue: List<ActionContext.Data<InvocationQueueItem>> = actionsImmutable.mapNotNull { doi ->
      val action = doi.value

      // Only optionals present in the context count, so the `!!` below can fail only on a missing
      // requirement.
      val optionals = action.optionals.filter { actionContext.get(it) != null }
      val maxFocusIndexOrNull = (action.requirements + optionals).map { actionContext.getWeighted(it)!! }.maxOrNull()

      val focusIndexOrSet = if (maxFocusIndexOrNull != null) {
        // An action sorts at least as high as its own entry, and higher when one of its keys comes
        // from higher-ranked focus data.
        maxFocusIndexOrNull.coerceAtLeast(doi)
      } else {
        doi
      }

      val filterIndex = focusIndexOrSet.focusLayerIndex
      // With a filter set, only actions whose final focus layer equals it are queued; input
      // handlers are never filtered.
      if (layerIndexFilterForActions == null || filterIndex == layerIndexFilterForActions) {
        ActionContext.Data(InvocationQueueItem.Action(action), focusIndexOrSet.focusLayerIndex, focusIndexOrSet.weight)
      } else {
        null
      }
    }

    // find all the input handlers
    val inputHandlerInvocationQueue: List<ActionContext.Data<InvocationQueueItem>> =
      context.getAllWeighted(inputHandlerKey).map {
        ActionContext.Data(InvocationQueueItem.InputHandler(it.value), it.focusLayerIndex, it.weight)
      }

    // the full invocation queue
    val invocationQueue: List<InvocationQueueItem> =
      (actionInvocationQueue + inputHandlerInvocationQueue)
        .sortedDescending()
        .map { it.value }

    ElnoviaActionsLogger.log.takeIf { it.isDebugEnabled }?.debug("Mapped $triggers to $invocationQueue")

    val invocationEvent: InputEvent.KeymapChord? = actionContext.get(CommonDataKeys.invocationEvent)

    // perform actions in order
    for (invocationQueueItem in invocationQueue) {
      when (invocationQueueItem) {
        is InvocationQueueItem.Action -> {
          // The action's Deferred is dropped, and this overload always returns null for it.
          val (propagate, _) = performActionImpl(context, invocationQueueItem.value)
          if (propagate == Propagate.STOP) { return Propagate.STOP to null }
        }
        is InvocationQueueItem.InputHandler -> {
          val inputHandler = invocationQueueItem.value
          // Input handlers are skipped when the context holds no invocation event.
          if (invocationEvent != null && inputHandler(HandlerScope(actionContext), invocationEvent) == Propagate.STOP) {
            return Propagate.STOP to null
          }
        }
      }
    }
    return Propagate.CONTINUE to null
  }

  override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
    val noJobProps = actionContext.remove(CommonDataKeys.layerIndexFilterForActions)
    assertRequirementsAreMet(noJobProps, action)
    return performImplDoNotUse(action, noJobProps, GlobalScope)
  }
}
