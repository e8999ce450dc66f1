/*
 * Carries the parameters of one unit test launch as a kotlinx-serializable value, so it can be
 * encoded and decoded as a whole.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.plugins.dotnet.common.features.run.PathType
import kotlinx.serialization.Serializable

/**
 * testId, targetFramework and provider default to null, so callers and decoders may omit them.
 */
@Serializable
data class UnitTestLaunchRequest(
  val debug: Boolean,
  val path: String,
  val namespace: String,
  val category: String,
  val testId: String? = null,
  val targetFramework: String? = null,
  val provider: String? = null,
  val items: Array<UnitTestItem>,
  val list: Boolean,
  val pathType: PathType?,
  val groupings: List<String>?)
