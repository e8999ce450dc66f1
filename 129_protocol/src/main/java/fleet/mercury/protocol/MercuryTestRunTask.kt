/*
 * Describes a serializable test-run task: a required module name plus optional pattern, suite and
 * method filters, each left null by default and tagged through Schema.DataKind with its own name
 * kind.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema

import kotlinx.serialization.Serializable

@Serializable
data class MercuryTestRunTask(@Schema.DataKind(MercuryTestModuleName::class) val module: String,
                              @Schema.DataKind(MercuryTestPatternName::class) val testPattern: String? = null,
                              @Schema.DataKind(MercuryTestSuiteName::class) val testSuite: String? = null,
                              @Schema.DataKind(MercuryTestMethodName::class) val testMethod: String? = null) : Task {
  companion object {
    /**
     * Fixed task-type identifier, held once in the companion rather than serialized with each
     * instance.
     */
    val TYPE: TaskType = TaskType("kmp-test")
  }
}
