/*
 * A serializable, closed set of outcomes for a document's state: two payload-free singletons, and
 * one case that carries a list of project contexts.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
sealed interface DocumentStateResult {
  @Serializable
  data object OpenedInMiscMode : DocumentStateResult

  @Serializable
  data object Ignored : DocumentStateResult

  @Serializable
  data class OpenedWithCodeInsight(val projects: List<FleetDotnetProjectContext>) : DocumentStateResult
}
