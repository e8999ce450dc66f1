/*
 * A database entity implementing JsTestMessagesProcessor. processOutput, type and order defer to
 * the interface's default implementations. createMessageSplitter throws
 * UnsupportedOperationException naming the test tree's eid. The entity keeps a reference to the
 * schema that created it.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.run.api.test.TestTreeEntity
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.protocol.run.TaskType
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class JsTestMessagesProcessorGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  entitySchema: JsTestMessagesProcessorGeneratedSchema
) : BaseEntity(eid, JsTestMessagesProcessor::class, initialized), JsTestMessagesProcessor {
  override suspend fun processOutput(runTask: RunTask,
                                     previousOutput: RunOutput): OutputProcessingResult {
    return super<JsTestMessagesProcessor>.processOutput(runTask, previousOutput)
  }
  // an entity of the bare mixin has no test runner behind it
  override fun isRerun(runTask: RunTask): Boolean =
    throw UnsupportedOperationException("no JavaScript test runner for ${runTask.type}")

  /**
   * If this entity is the processor in the test-tree setup block, the tree root already exists
   * when this throws. That block then closes the output channel with the error.
   */
  override fun CoroutineScope.createMessageSplitter(
    testTree: TestTreeEntity,
    outputChannel: Channel<Blob>,
    isRerun: Boolean,
    workingDir: FileAddress,
    os: Os?,
  ): JsTestOutputParser = throw UnsupportedOperationException("no JavaScript test runner for ${testTree.eid}")

  override val type: TaskType
    get() = super<JsTestMessagesProcessor>.type
  override val order: Int?
    get() = super<JsTestMessagesProcessor>.order
  
  /**
   * Holds the factory passed in by JsTestMessagesProcessorGeneratedSchema.create.
   */
  val entitySchema: JsTestMessagesProcessorGeneratedSchema = entitySchema
}
