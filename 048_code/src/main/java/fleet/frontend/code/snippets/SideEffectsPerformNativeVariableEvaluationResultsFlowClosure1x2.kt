/*
 * Returns true only for an UnwrappingException, after suspending 50 milliseconds; any other
 * throwable returns false at once.
 */
package fleet.frontend.code.snippets

import fleet.api.UnwrappingException
import kotlinx.coroutines.delay

internal class SideEffectsPerformNativeVariableEvaluationResultsFlowClosure1x2 : suspend (Throwable) -> Boolean {
  override suspend fun invoke(reason: Throwable): Boolean = (reason is UnwrappingException).also {
    if (it) delay(50L)
  }
}
