package fleet.api.exec

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class Process(
  val processId: Int,
  val exitStatus: Deferred<ExitStatus>,
  val stdin: SendChannel<Blob>,
  val stdout: ReceiveChannel<Blob>,
  val stderr: ReceiveChannel<Blob>,
  val control: SendChannel<ProcessCommand>,
) {
  /**
   * Suspends until the process exits; awaiting again returns the same status.
   */
  suspend fun wait(): ExitStatus = exitStatus.await()

  /**
   * Both requests go through the control channel, so they suspend when it is full.
   */
  suspend fun terminate() {
    control.send(ProcessCommand.Terminate)
  }

  suspend fun kill() {
    control.send(ProcessCommand.Kill)
  }
}
