/*
 * Eight unit test item statuses, which kotlinx.serialization writes by their constant names.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
enum class UnitTestItemStatus {
    Success, Failed, Running, Aborted, Ignored, None, Inconclusive, Pending
}
