/*
 * Adapts a scope-and-FusApi suspend body to a scope-only suspend function, passing the FusApiImpl
 * captured at construction on every invocation.
 */
package fleet.reporting.fus.impl

import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [body] with the given [fusApi].
 */
internal class FusApiImplWithFusClosure2x3x2x1x1x1(
  private val body: suspend (CoroutineScope, FusApi) -> Unit,
  private val fusApi: FusApiImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    body(scope, fusApi)
  }
}
