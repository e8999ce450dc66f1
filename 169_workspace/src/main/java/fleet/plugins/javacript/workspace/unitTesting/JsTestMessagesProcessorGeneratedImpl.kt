package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity

import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput

class JsTestMessagesProcessorGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  entitySchema: JsTestMessagesProcessorGeneratedSchema
) : BaseEntity(eid, JsTestMessagesProcessor::class, initialized), JsTestMessagesProcessor {
  /**
   * Each member delegates explicitly to the default implementation in JsTestMessagesProcessor, so
   * this entity adds no behaviour of its own.
   */
  override suspend fun processOutput(runTask: RunTask,
                                     previousOutput: RunOutput): OutputProcessingResult? {
    return super<JsTestMessagesProcessor>.processOutput(runTask, previousOutput)
  }
  override val type: TaskType
    get() = super<JsTestMessagesProcessor>.type
  override val order: Int?
    get() = super<JsTestMessagesProcessor>.order
  
  /**
   * Holds the factory that created this instance.
   */
  val entitySchema: JsTestMessagesProcessorGeneratedSchema = entitySchema
}
