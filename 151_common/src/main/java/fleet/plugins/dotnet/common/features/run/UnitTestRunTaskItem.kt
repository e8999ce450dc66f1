/*
 * Carries optional path, namespace and category values, each defaulting to null when absent.
 */
package fleet.plugins.dotnet.common.features.run

import kotlinx.serialization.Serializable

@Serializable
data class UnitTestRunTaskItem(
    val path: String? = null,
    val namespace: String? = null,
    val category: String? = null
)
