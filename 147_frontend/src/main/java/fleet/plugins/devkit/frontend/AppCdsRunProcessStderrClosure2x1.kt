/*
 * Suspending function object that runs AppCdsRunProcessStderrClosure2x1x1 for the given process on
 * Dispatchers.IO; runInterruptible turns cancellation into a thread interrupt.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal class AppCdsRunProcessStderrClosure2x1(private val process: Process) : suspend (CoroutineScope) -> String {
  /**
   * The scope argument is ignored.
   */
  override suspend fun invoke(scope: CoroutineScope): String =
    runInterruptible(Dispatchers.IO, AppCdsRunProcessStderrClosure2x1x1(process))
}
