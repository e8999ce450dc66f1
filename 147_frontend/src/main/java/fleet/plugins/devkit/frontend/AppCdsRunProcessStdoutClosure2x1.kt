/*
 * Suspending function object that reads a process's entire standard output as one string on
 * Dispatchers.IO, interrupting the blocking read if cancelled.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal class AppCdsRunProcessStdoutClosure2x1(private val process: Process) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String = runInterruptible(Dispatchers.IO) {
    // The reader is closed whether readText returns or throws.
    process.inputStream.bufferedReader().use { it.readText() }
  }
}
