package fleet.workspace.run.impl

import fleet.common.run.api.StdinCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

internal class AttachApiImplReceiveAsFlowStdinClosure2(
  private val channel: Channel<StdinCommand>,
  private val stdin: Flow<StdinCommand>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    coroutineScope {
      // the channel is closed when collection ends, with the failure as cause if there was one
      var cause: Throwable? = null
      try {
        stdin.collect {
          channel.send(it)
        }
      }
      catch (ex: Throwable) {
        cause = ex
        // Rethrown so the surrounding coroutineScope still fails; recording the cause first lets
        // receivers see why the stream ended.
        throw ex
      }
      finally {
        // Runs on normal completion too, with a null cause, so receivers always observe the end of
        // input.
        channel.close(cause)
      }
    }
  }
}
