/*
 * Lets a control command cancel a password request. Closing the response channel wakes any
 * receiver waiting on it with a closed result, and collection goes on until the control channel
 * itself closes.
 */
package fleet.ssh.frontend.mina

import fleet.api.ProcessCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/** Closes the response channel as soon as any control command arrives. */
internal class FleetSshConnectionGetPasswordClosure2x1(
  val controlChannel: Channel<ProcessCommand>,
  val responseChannel: Channel<String>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    controlChannel.receiveAsFlow().collect {
      if (logger.isInfoEnabled)
        logger.info("getPassword aborted")
      responseChannel.close()
    }
  }
}
