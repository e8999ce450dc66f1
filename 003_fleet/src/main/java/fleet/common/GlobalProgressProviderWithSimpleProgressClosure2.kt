/*
 * Suspend closure that, when run on a coroutine scope, calls the captured body with the captured
 * progress provider and returns its result.
 */
package fleet.common

import kotlinx.coroutines.CoroutineScope

internal class GlobalProgressProviderWithSimpleProgressClosure2(
  private val body: suspend CoroutineScope.(SimpleProgressProvider) -> Any?,
  private val progressProvider: SimpleProgressProvider,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? = scope.body(progressProvider)
}
