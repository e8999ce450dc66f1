/*
 * Adapts handleBlob into a suspend (Blob) -> Unit that fixes the processor, state, tree and
 * channel, so only the blob changes per call.
 */
package fleet.workspace.run.api.test

import fleet.common.run.api.test.TestTreeEntity
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

internal class AbstractTestOutputProcessorDefaultImplsClosure2x1x1(
  private val processor: AbstractTestOutputProcessor<Any?>,
  private val state: Any?,
  private val testRoot: TestTreeEntity,
  private val outputChannel: Channel<Blob>,
) : suspend (Blob) -> Unit {
  override suspend fun invoke(blob: Blob) {
    // The same state object goes to every call, so per-blob progress must be kept by changing that
    // object.
    return processor.handleBlob(
      blob = blob,
      state = state,
      tree = testRoot,
      outputChannel = outputChannel,
    )
  }
}
