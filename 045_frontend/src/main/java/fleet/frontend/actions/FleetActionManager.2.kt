package fleet.frontend.actions

import fleet.kernel.plugins.ContributionScope
import fleet.util.AtomicRef
import fleet.util.decrementAndGet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import elnovia.model.Action
import elnovia.model.ActionContext

fun ContributionScope.actionListener(listener: (Action, ActionContext) -> Unit) {
  ActionListenerEntity.new {
    it[ActionListenerEntity.listenerAttr] = listener
  }
}

/**
 * The result completes only after every job has finished; the first failure completes it
 * exceptionally, so the later normal completion has no effect.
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
      // The counter starts at the collection size, so for three jobs it reaches zero on the third
      // completion.
      if (jobsCount.decrementAndGet() == 0) resultJob.complete(Unit)
    }
  }

  return resultJob
}
