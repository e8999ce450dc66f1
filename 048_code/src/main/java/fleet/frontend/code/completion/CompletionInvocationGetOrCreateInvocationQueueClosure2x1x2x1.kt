/*
 * Callback that closes the captured completion request channel, so no further requests can be
 * sent.
 */
package fleet.frontend.code.completion

import kotlinx.coroutines.channels.Channel

internal class CompletionInvocationGetOrCreateInvocationQueueClosure2x1x2x1(val channel: Channel<CompletionQueueRequest>) : () -> Unit {
  override fun invoke() {
    channel.close()
  }
}
