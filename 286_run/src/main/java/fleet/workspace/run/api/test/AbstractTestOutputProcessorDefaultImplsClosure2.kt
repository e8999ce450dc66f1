package fleet.workspace.run.api.test

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion

/**
 * Builds the test tree of the run and feeds every blob of the previous output to the processor; a null
 * after the last blob finalizes the state. The new output channel is closed when the stream ends.
 */
internal class AbstractTestOutputProcessorDefaultImplsClosure2(
  private val testStreamBlobsChannel: Channel<Blob>,
  private val processor: AbstractTestOutputProcessor<*>,
  private val runTask: RunTask,
  private val previousOutput: RunOutput,
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    @Suppress("UNCHECKED_CAST")
    val processor = processor as AbstractTestOutputProcessor<Any?>
    val testRoot = change(AbstractTestOutputProcessorDefaultImplsTestRootClosure2x1x1(previousOutput, runTask))
    val state = processor.prepareState(runTask, testRoot, testStreamBlobsChannel)
    val handleBlob = AbstractTestOutputProcessorDefaultImplsClosure2x1x1(processor, state, testRoot, testStreamBlobsChannel)
    try {
      previousOutput.execApiProcess.stdout.consumeAsFlow()
        .map<Blob, Blob?> { it }
        .onCompletion(AbstractTestOutputProcessorDefaultImplsClosure2x1x2())
        .collect { blob ->
          if (blob != null) {
            handleBlob(blob)
          }
          else {
            processor.finalize(state, testRoot, testStreamBlobsChannel)
          }
        }
    }
    finally {
      testStreamBlobsChannel.close()
    }
  }
}
