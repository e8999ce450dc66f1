/*
 * Serializable states that a unit test run can report, from not started through its end results.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
enum class RunUnitTestsStatus {
    NotStarted,
    Running,
    Suspend,
    Stopped,
    Succeed,
    Failed,
    Error
}
