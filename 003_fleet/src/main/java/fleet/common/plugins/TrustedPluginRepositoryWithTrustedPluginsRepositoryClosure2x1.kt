/*
 * Runs a body against a state flow of trusted plugin sets taken from the caller's coroutine
 * context, then cancels the caller's job.
 */
package fleet.common.plugins

import fleet.bundles.PluginSet
import fleet.dock.connectors.trustedPluginsStateKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job

internal class TrustedPluginRepositoryWithTrustedPluginsRepositoryClosure2x1(
  private val body: suspend CoroutineScope.(StateFlow<PluginSet>) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Throws NullPointerException when the context has no trustedPluginsStateKey element.
    val state = scope.coroutineContext[trustedPluginsStateKey]!!.state
    // This stateIn overload suspends until the first value arrives, then keeps collecting in scope
    // until that scope is cancelled.
    val stateFlow = TrustedPluginRepositoryWithTrustedPluginsRepositoryInvokeSuspendInlinedMapClosure2x1x1(state).stateIn(scope)
    // coroutineScope returns only after the body and all its child coroutines finish.
    coroutineScope(TrustedPluginRepositoryWithTrustedPluginsRepositoryClosure2x1x1(body, stateFlow))
    // cancel the outer scope's job once the body has finished
    scope.coroutineContext.job.cancel()
  }
}
