/*
 * Adapts a scope-and-FusApi suspend body to a scope-only suspend function, so the caller never has
 * to supply an API instance.
 */
package fleet.reporting.fus.impl

import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [body] with the no-op FUS implementation.
 */
internal class FusApiImplWithFusClosure2x2(
  private val body: suspend (CoroutineScope, FusApi) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    body(scope, NoOpFusApi)
  }
}
