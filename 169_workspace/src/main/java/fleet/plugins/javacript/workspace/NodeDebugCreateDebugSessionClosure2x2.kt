/*
 * Adapts a suspend dispose callback to the shape of a coroutine-scope function.
 */
package fleet.plugins.javacript.workspace

import kotlinx.coroutines.CoroutineScope

// Runs the dispose callback when started.
internal class NodeDebugCreateDebugSessionClosure2x2(private val onDispose: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused, and the callback runs in the caller's coroutine.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    onDispose()
  }
}
