/*
 * Adapts a context-only callback to the scope-and-context function shape, forwarding just the
 * context and returning the callback's Consumed result unchanged.
 */
package fleet.dock.desktop

import fleet.util.async.Consumed
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x1x1(
  private val cc: suspend (CoroutineContext) -> Consumed,
) : suspend (CoroutineScope, CoroutineContext) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, context: CoroutineContext): Consumed = cc(context)
}
