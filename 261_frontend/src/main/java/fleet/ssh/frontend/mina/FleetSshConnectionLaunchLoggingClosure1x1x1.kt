/*
 * Forwards each logging blob to the sink, suspending while the sink cannot accept it.
 */
package fleet.ssh.frontend.mina

import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.SendChannel

internal class FleetSshConnectionLaunchLoggingClosure1x1x1(val sink: SendChannel<Blob>) : suspend (Blob) -> Unit {
  override suspend fun invoke(blob: Blob) {
    sink.send(blob)
  }
}
