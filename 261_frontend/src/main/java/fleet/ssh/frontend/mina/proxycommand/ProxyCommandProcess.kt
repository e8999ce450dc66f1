/*
 * Bundles a proxy command's output and input Blob channels with a Deferred exit status into one
 * value-compared handle.
 */
package fleet.ssh.frontend.mina.proxycommand

import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class ProxyCommandProcess(
  val stdout: ReceiveChannel<Blob>,
  val stdin: SendChannel<Blob>,
  val exitStatus: Deferred<ExitStatus>,
)
