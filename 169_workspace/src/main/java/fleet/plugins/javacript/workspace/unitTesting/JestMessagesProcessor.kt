/*
 * Connects Jest runs to the JavaScript test-message handling: it reads the rerun flag from a run
 * task's JSON and builds a JestOutputParser over the test tree, output channel and working
 * directory.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestTreeEntity
import fleet.javascript.protocol.JestTask
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.decodeFromJsonElement

internal data class JestMessagesProcessor(override val eid: Int) : JsTestMessagesProcessor {

  override fun isRerun(runTask: RunTask): Boolean {
    // Decodes the task JSON as a JestTask with unknown keys ignored, so extra fields in the task
    // don't make decoding fail.
    return jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JestTask>(runTask.task).isRerun
  }

  override fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
    os: Os?,
  ): JestOutputParser =
    JestOutputParser(testTree, outputChannel, coroutineContext, isRerun, workingDir, os)

  /**
   * Registers this class as an entity type whose instances are built from an eid.
   */
  companion object : EntityType<JestMessagesProcessor>(JestMessagesProcessor::class, ::JestMessagesProcessor)

}
