/*
 * Serializable report pairing a problem description with its run configuration name.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
public data class RunTasksExecutionProblem(val description: String, val runConfigurationName: String) {
  public companion object
}
