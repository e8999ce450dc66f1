/*
 * Lets a test-aware processor take over a run task's stdout. processOutput checks shouldProcess
 * first. If it passes, it creates a buffered Blob channel and starts a saga on the run workspace
 * plugin scope, bound to the run node. It then returns the output with stdout swapped for that
 * channel, together with the saga job. Implementors supply prepareState and handleBlob, and may
 * supply finalize. The state type T links them, and each gets the test tree and the output
 * channel.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getRequired
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.impl.RunWorkspacePlugin
import kotlinx.coroutines.channels.Channel

interface AbstractTestOutputProcessor<T> : RunTaskOutputProcessor {

  /**
   * Read from the shouldProcessAttr mixin attribute, so every entity using this mixin must supply
   * it.
   */
  val shouldProcess: suspend (RunTask) -> Boolean
    get() = getRequired(shouldProcessAttr)

  companion object : Mixin<AbstractTestOutputProcessor<*>>(AbstractTestOutputProcessor::class, RunTaskOutputProcessor) {
    // Declares the required attribute "shouldProcess" that the shouldProcess getter reads.
    val shouldProcessAttr: Required<suspend (RunTask) -> Boolean> = requiredTransient("shouldProcess")
  }

  override suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult {
    // When the predicate says no, the earlier output is passed through untouched and no processing
    // job is started.
    if (!shouldProcess(runTask)) {
      return OutputProcessingResult(previousOutput)
    }

    val runNodeEntity = previousOutput.runNodeEntity

    // BUFFERED lets the saga send blobs ahead of the reader, up to the default capacity, before it
    // suspends.
    val testStreamBlobsChannel = Channel<Blob>(Channel.BUFFERED)
    // the test tree is built and fed from a saga bound to the run node
    val processingJob = findPluginScope(RunWorkspacePlugin).saga(
      runNodeEntity,
      body = AbstractTestOutputProcessorDefaultImplsClosure2(testStreamBlobsChannel, this, runTask, previousOutput, runNodeEntity),
    )

    // Readers further down get whatever is sent into the new channel instead of the original
    // stdout.
    return OutputProcessingResult(
      previousOutput.copy(execApiProcess = previousOutput.execApiProcess.copy(stdout = testStreamBlobsChannel)),
      processingJob
    )
  }

  suspend fun prepareState(runTask: RunTask, tree: TestTreeEntity, outputChannel: Channel<Blob>): T

  suspend fun handleBlob(blob: Blob, state: T, tree: TestTreeEntity, outputChannel: Channel<Blob>)

  /**
   * Default is a no-op.
   */
  suspend fun finalize(state: T, tree: TestTreeEntity, outputChannel: Channel<Blob>) {}
}
