/*
 * Runs actions for one window. For a set of triggers, it gathers the enabled actions and the input
 * handlers from the context, orders them, and runs them one by one until one returns STOP. Each
 * action goes through the private performImplAction overload. That overload reads usage state from
 * a DB snapshot before running the action, reports it through fusApi once the action's deferred
 * completes, calls every ActionListenerEntity listener, and may hide the cursor.
 * waitForAllDeferred merges the completion deferreds of the actions already run into the Deferred
 * that is returned on STOP.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.asOf

import fleet.compose.foundation.input.inputHandlerKey
import fleet.frontend.FrontendPlugin
import fleet.kernel.plugins.findPluginScope
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.InvocationQueueItem
import elnovia.model.Propagate
import elnovia.model.Propagate.CONTINUE
import elnovia.model.Propagate.STOP
import elnovia.model.Trigger
import elnovia.model.allTriggers
import elnovia.model.assertRequirementsAreMet
import elnovia.model.performImplDoNotUse
import elnovia.model.presentation
import elnovia.model.CARET_OR_SELECTION_CHANGE_ACTION_TAG
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.setCursorVisible
import fleet.kernel.plugins.ContributionScope
import fleet.util.AtomicRef
import fleet.util.decrementAndGet

class FleetActionManager(val window: Window) : ActionManager {

  /**
   * Puts this manager into the context before collecting. The double negation in filterNot keeps
   * only pairs whose presentation is enabled.
   */
  fun availableActions(actionContext: ActionContext, triggers: Set<Trigger>): List<Pair<Action, ActionPresentation>> =
    collectActions(actionContext.put(CommonDataKeys.actionManager, this), triggers, emptySet()).filterNot { (_, presentation) -> !presentation.enabled }

  override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
    assertRequirementsAreMet(actionContext, action)

    // A missing or disabled presentation yields CONTINUE with no deferred, so the caller may go on
    // to other actions.
    val presentation = action.presentation(actionContext) ?: return CONTINUE to null
    return if (presentation.enabled) {
      performActionImpl(actionContext, action, presentation.tags)
    }
    else {
      CONTINUE to null
    }
  }

  override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> {
    val actionManagerContext = actionContext.put(CommonDataKeys.actionManager, this)
    val actionsAndPresentations = getWeightedActions(actionManagerContext, triggers, emptySet())
      .mapNotNull {
        val (action, presentation) = it.value
        if (presentation.enabled) {
          ActionContext.Data(InvocationQueueItem.ActionWithPresentation(action, presentation), focusLayerIndex = it.focusLayerIndex, weight = it.weight)
        } else {
          null
        }
      }

    // Input handlers become queue items with their own focus layer and weight, so they interleave
    // with actions when sorted.
    val inputHandlersFromContext = actionManagerContext.getAllWeighted(inputHandlerKey).map {
      ActionContext.Data(InvocationQueueItem.InputHandler(it.value), focusLayerIndex = it.focusLayerIndex, weight = it.weight)
    }
    // The comparison defined on ActionContext.Data sets the order, highest first, and the wrapper
    // is then dropped.
    val invocationQueue = (actionsAndPresentations + inputHandlersFromContext)
      .sortedDescending()
      .map { it.value }
    if (logger.isDebugEnabled) {
      logger.debug("Mapped $triggers to $invocationQueue")
    }
    val invocationEvent = actionContext.get(CommonDataKeys.invocationEvent)
    val completionDeferreds = mutableListOf<Deferred<Unit>>()
    for (invocation in invocationQueue) {
      when (invocation) {
        is InvocationQueueItem.InputHandler -> {
          val handler = invocation.value
          // A handler runs only when the context carries an invocation event; otherwise it is
          // skipped.
          if (invocationEvent != null) {
            val action = handler(HandlerScope(actionContext), invocationEvent)
            if (action == STOP) {
              // Handlers add no deferred, so the merged result covers only the actions already
              // run.
              return STOP to completionDeferreds.waitForAllDeferred()
            }
          }
        }
        is InvocationQueueItem.ActionWithPresentation -> {
          val (action, presentation) = invocation
          val (stop, completionDeferred) = performActionImpl(actionManagerContext, action, presentation.tags)
          if (completionDeferred != null) {
            completionDeferreds.add(completionDeferred)
          }
          if (stop == STOP) {
            return STOP to completionDeferreds.waitForAllDeferred()
          }
        }
      }
    }
    // Reached only when no item returned STOP.
    return CONTINUE to null
  }

  private val logger = KLoggers.logger(FleetActionManager::class)

  private fun performActionImpl(actionContext: ActionContext, action: Action, tags: List<ActionTag>): Pair<Propagate, Deferred<Unit>?> {
    // Only the first trigger of the action is used for reporting; it is null when the action has
    // none.
    val trigger = allTriggers(action).firstOrNull()
    val fusApi = actionContext.get(FleetDataKeys.fusApi)
    val elnoviaGlobalScope = findPluginScope(FrontendPlugin)
    // The state for usage reporting is read from the DB snapshot taken before the action runs (the db that a
    // read-tracking view of a window reads is such a snapshot too)
    val rememberedStateDeferred = if (fusApi != null) {
      (DbContext.threadBound.impl.let { it as? DB ?: (it as? ReadTrackingQueryAPI)?.db }
       ?: error("calling action from a transaction?"))
        .let { dbv -> elnoviaGlobalScope.async { asOf(dbv) { rememberState(action.identifier, trigger, actionContext, tags) } } }
    }
    else null

    // The action itself sees this manager and no layer index filter.
    val newContext = actionContext.put(CommonDataKeys.actionManager, this).remove(CommonDataKeys.layerIndexFilterForActions)
    val result = try {
      action.performImplDoNotUse(newContext, elnoviaGlobalScope)
    }
    catch (e: Throwable) {
      logger.error(e, "Can't perform action")
      // A throwing action counts as STOP with an already completed deferred, so dispatch stops and
      // nothing waits.
      STOP to CompletableDeferred(Unit)
    }

    if (fusApi != null && rememberedStateDeferred != null) {
      // Reporting waits for the action's completion and then for the remembered state.
      // UNDISPATCHED starts the coroutine at once, inside the completion callback.
      result.second.invokeOnCompletion {
        elnoviaGlobalScope.launch(start = CoroutineStart.UNDISPATCHED) {
          reportInvocationToFus(fusApi, rememberedStateDeferred.await())
        }
      }
    }

    // Each listener gets its own runCatching, so one failing listener does not skip the rest or
    // change the result.
    ActionListenerEntity.all().forEach {
      runCatching { it.listener(action, newContext) }.onFailure { e ->
        logger.error(e, "Exception on action listener execution. Listener: $it")
      }
    }

    if (logger.isDebugEnabled) {
      logger.debug("Received result ${result.first} from performing action ${action.identifier}")
    }

    // The cursor is hidden only when all three hold: a listed tag, a keyboard initiator, and a
    // STOP result.
    if (tags.any { it == DOC_CHANGE_ACTION_TAG || it == CARET_OR_SELECTION_CHANGE_ACTION_TAG || it == SHOW_GOTO_PROVIDER_ACTION_TAG } &&
        actionContext.get(CommonDataKeys.initiator) == Initiator.KeyboardEvent &&
        result.first == STOP) {
      if (logger.isTraceEnabled) {
        logger.trace("Hide cursor while performing action ${action.identifier}")
      }
      window.setCursorVisible(false)
    }

    return result
  }
}

fun ContributionScope.actionListener(listener: (Action, ActionContext) -> Unit) {
  // Each call adds a new entity, which ActionListenerEntity.all() then sees on every later action.
  ActionListenerEntity.new {
    it[ActionListenerEntity.listenerAttr] = listener
  }
}

/**
 * Example: with three deferreds the counter starts at 3, and the third completion brings it to 0
 * and completes the result. A failure completes it exceptionally first, and the later complete
 * call has no effect.
 */
internal fun Collection<Deferred<Unit>>.waitForAllDeferred(): Deferred<Unit> {
  val jobsCount = AtomicRef(size)
  val resultJob = CompletableDeferred<Unit>()
  // nothing to wait for, so the result is complete right away
  if (isEmpty()) resultJob.complete(Unit)

  for (j in this) {
    j.invokeOnCompletion { exception: Throwable? ->
      if (exception != null) {
        resultJob.completeExceptionally(exception)
      }
      if (jobsCount.decrementAndGet() == 0) resultJob.complete(Unit)
    }
  }

  return resultJob
}
