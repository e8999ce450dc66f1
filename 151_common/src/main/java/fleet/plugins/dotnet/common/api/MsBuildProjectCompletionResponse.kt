/*
 * Serializable wrapper pairing a result value with whether a project is attached.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
class MsBuildProjectCompletionResponse<T>(
  val isProjectAttached: Boolean,
  val value: T
)
