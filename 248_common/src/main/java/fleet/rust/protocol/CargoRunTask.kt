package fleet.rust.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/**
 * A cargo invocation: cargo arguments, then extra cargo arguments, then after "--" the arguments of
 * the built program.
 */
@Serializable
data class CargoRunTask(
  val cargoArgs: List<String>,
  val cargoExtraArgs: List<String> = emptyList(),
  val executableArgs: List<String> = emptyList(),
) : Task {
  companion object {
    val TYPE = TaskType("cargo")
    val DOC_TEST_TYPE = TaskType("cargo-doc-test")
  }
}
