/*
 * Serializable value holding a unit test item's path, namespace and category strings.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class UnitTestItem(
    val path: String,
    val namespace: String,
    val category: String
)
