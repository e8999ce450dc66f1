/*
 * Connects Vitest runs to the shared JS test-message handling. The entity decodes each run task as
 * a VitestTask to tell whether it is a rerun. It then builds a JestOutputParser over the test tree
 * and output channel, passing a trailing true flag.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestTreeEntity
import fleet.javascript.protocol.VitestTask
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.decodeFromJsonElement

internal data class VitestMessagesProcessor(override val eid: EID) : JsTestMessagesProcessor {
  companion object : EntityType<VitestMessagesProcessor>(VitestMessagesProcessor::class, ::VitestMessagesProcessor)

  /**
   * Unknown JSON keys in the task are ignored, but a missing or mistyped required field makes
   * decoding throw.
   */
  override fun isRerun(runTask: RunTask): Boolean = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<VitestTask>(runTask.task).isRerun

  /**
   * The parser is given the calling scope's coroutineContext, so its work is tied to that scope.
   */
  override fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
    os: Os?,
  ): JestOutputParser = JestOutputParser(testTree, outputChannel, coroutineContext, isRerun, workingDir, os, true)
}
