/*
 * Backs the processor interface with a base entity: type and order delegate to the interface
 * getters, which read the stored attributes, and process does nothing.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.RunTask

import fleet.protocol.run.TaskType

class RunTaskCompletionProcessorGeneratedImpl(
  `eid`: Int,
  initialized: Boolean,
  val `entitySchema`: RunTaskCompletionProcessorGeneratedSchema
) : BaseEntity(`eid`, RunTaskCompletionProcessor::class, initialized), RunTaskCompletionProcessor {
  /**
   * The qualified super call picks the interface getter, which reads the required type attribute.
   */
  override val type: TaskType
    get() = super<RunTaskCompletionProcessor>.type

  override val order: Int?
    get() = super<RunTaskCompletionProcessor>.order

  // an entity of the bare contribution type does nothing on completion
  override suspend fun process(runTask: RunTask, runNodeEntity: RunNodeEntity) {}
}
