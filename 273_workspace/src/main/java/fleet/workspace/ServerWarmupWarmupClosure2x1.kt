/*
 * Prints a warmup status report every five seconds until the given scope is cancelled.
 */
package fleet.workspace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ServerWarmupWarmupClosure2x1(
  private val warmupProviders: Set<String>
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    while (scope.isActive) {
      // The delay runs before each report, so the first report appears after five seconds, not at
      // once.
      delay(5_000)
      buildString {
        appendLine("*** Warmup Status ***")
        printProjectRootsStatuses(warmupProviders, false, this)
      }.run(::println)
    }
  }
}
