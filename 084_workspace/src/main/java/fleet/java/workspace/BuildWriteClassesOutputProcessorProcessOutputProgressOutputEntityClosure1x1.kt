/*
 * Holds the output whose run node the new entity is tied to and, when invoked inside a change,
 * creates a progress output entity whose ratio starts at zero until the first parsed marker.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.workspace.run.api.RunOutput

// Creates the progress output entity attached to the run node of the given output.
internal class BuildWriteClassesOutputProcessorProcessOutputProgressOutputEntityClosure1x1(
  private val previousOutput: RunOutput
) : (ChangeScope) -> ProgressOutputEntity {
  override fun invoke(changeScope: ChangeScope): ProgressOutputEntity =
    with(changeScope) {
      ProgressOutputEntity.new {
        it[ProgressOutputEntity.ratioAttr] = 0.0f
        it[ProgressOutputEntity.entityWithOutputAttr] = previousOutput.runNodeEntity
      }
    }
}

/**
 * Alias under which the processor passes this function to change.
 */
internal typealias BuildWriteClassesOutputProcessorProcessOutputProgressOutputEntityClosure =
  BuildWriteClassesOutputProcessorProcessOutputProgressOutputEntityClosure1x1
