/*
 * Bundles four channels: blob streams for stdin, stdout and stderr, plus one for process commands.
 */
package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.Channel

data class ExecApiProcessChannels(
  val stdin: Channel<Blob>,
  val stdout: Channel<Blob>,
  val stderr: Channel<Blob>,
  val control: Channel<ProcessCommand>,
)
