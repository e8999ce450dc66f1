/*
 * Links Mocha run tasks to output parsing: it reads the rerun flag from the task's JSON and builds
 * a MochaOutputParser that fills the test tree from the output channel.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestTreeEntity
import fleet.javascript.protocol.MochaTask
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.decodeFromJsonElement

data class MochaMessagesProcessor(override val eid: EID) : JsTestMessagesProcessor {
  /**
   * Decodes the task JSON as a MochaTask, ignoring unknown keys, and returns only its rerun flag.
   */
  override fun isRerun(runTask: RunTask) =
    jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MochaTask>(runTask.task).isRerun

  override fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
    os: Os?,
  ): MochaOutputParser {
    // Because this is a CoroutineScope extension, coroutineContext here is this scope's context.
    return MochaOutputParser(testTree, outputChannel, coroutineContext, isRerun, workingDir, os)
  }

  companion object : EntityType<MochaMessagesProcessor>(MochaMessagesProcessor::class, ::MochaMessagesProcessor)
}
