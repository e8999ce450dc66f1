/*
 * Runs the wrapped request through RequestRunner inside catching. The outcome comes back as a
 * Result<Unit> instead of being thrown to the caller.
 */
package fleet.ai.frontend.api.internal

import fleet.util.async.catching

import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestWithProgressClosure2x1x1(private val request: suspend () -> Unit): suspend (CoroutineScope) -> Result<Unit> {
  override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
    return catching {
      RequestRunner(request).run()
    }
  }
}
