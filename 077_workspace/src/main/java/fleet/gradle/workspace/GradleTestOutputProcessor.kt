/*
 * Separates Gradle test events from plain output text in each blob of a run. The parser state and
 * skipped-node map are built by prepareState and passed to every handleBlob call. Events are
 * applied to the test tree, and only the leftover text goes on to the output channel.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestTreeEntity
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.AbstractTestOutputProcessor
import kotlinx.coroutines.channels.Channel

data class GradleTestOutputProcessor(override val eid: Int) :
  AbstractTestOutputProcessor<Pair<GradleLogParser, HashMap<LocalTestId, LocalTestId>>> {
  companion object : EntityType<GradleTestOutputProcessor>(
    GradleTestOutputProcessor::class,
    ::GradleTestOutputProcessor,
    AbstractTestOutputProcessor,
  )

  override suspend fun prepareState(
    runTask: RunTask,
    tree: TestTreeEntity,
    outputChannel: Channel<Blob>,
  ): Pair<GradleLogParser, HashMap<LocalTestId, LocalTestId>> {
    return GradleLogParser() to HashMap()
  }

  override suspend fun handleBlob(
    blob: Blob,
    state: Pair<GradleLogParser, HashMap<LocalTestId, LocalTestId>>,
    tree: TestTreeEntity,
    outputChannel: Channel<Blob>,
  ) {
    // The map is shared across calls, so the effects of earlier blobs reach
    // processGradleTestEvents.
    val (parser, skippedNodesToParents) = state
    val chunk = blob.bytes.decodeToString()
    val (events, normalOutput) = parser.processChunk(chunk)
    processGradleTestEvents(tree, events, skippedNodesToParents)
    // Nothing was consumed by the parser, so the original blob can be forwarded as is
    if (chunk == normalOutput) {
      outputChannel.send(blob)
      return
    }
    // If the parser consumed the whole chunk, nothing is sent, so no empty blob is forwarded.
    if (normalOutput.isEmpty()) return
    // Otherwise only the leftover text is re-encoded into a new blob.
    outputChannel.send(Blob(normalOutput.encodeToByteArray()))

  }
}
