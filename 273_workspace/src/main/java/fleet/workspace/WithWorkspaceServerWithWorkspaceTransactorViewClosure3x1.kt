/*
 * Builds a scope through withCoroutineScope, loads the workspace ship inside a traced span with
 * that scope, then runs body.
 */
package fleet.workspace

import fleet.dock.api.ShipBundle
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import fleet.util.async.withCoroutineScope

import kotlinx.coroutines.CoroutineScope

/** Loads the workspace ship in a traced span, then runs [body] in the outer scope. */
internal class WithWorkspaceServerWithWorkspaceTransactorViewClosure3x1<T>(
  private val body: suspend CoroutineScope.() -> T,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    return withCoroutineScope { shipScope ->
      spannedScope("load workspace ship") {
        WithWorkspaceServerWithWorkspaceTransactorViewClosure3x1x1x1(shipBundle, serialization, shipScope).invoke(this)
      }

      // Runs only after the spannedScope block returns, and its value becomes the result of
      // invoke.
      body()
    }
  }
}
