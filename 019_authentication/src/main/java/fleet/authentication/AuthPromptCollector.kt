/*
 * Collects text chunks one at a time, passing each with the helper, window and both send channels
 * to AuthPrompt.findPrompts, then wraps the returned string as a Blob and sends it to
 * stdoutSendRepeater.
 */
package fleet.authentication

import fleet.api.ProcessCommand
import fleet.frontend.layout.WindowEntity
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class AuthPromptCollector(
  private val helper: AuthHelper,
  private val window: WindowEntity,
  private val responseSendChannel: SendChannel<String>,
  private val control: SendChannel<ProcessCommand>,
  private val stdoutSendRepeater: SendChannel<Blob>,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // send suspends while the channel cannot accept, so the upstream flow waits with it.
    stdoutSendRepeater.send(Blob(AuthPrompt.findPrompts(value, helper, window, responseSendChannel, control).toByteArray()))
  }
}
