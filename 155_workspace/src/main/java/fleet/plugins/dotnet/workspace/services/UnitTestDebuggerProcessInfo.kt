/*
 * Serializable record carrying a single process id as an Int.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class UnitTestDebuggerProcessInfo(
  val pid: Int,
)
