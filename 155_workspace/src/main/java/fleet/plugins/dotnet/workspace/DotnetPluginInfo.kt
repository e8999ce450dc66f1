/*
 * Serializable plugin metadata holding version and descriptive strings plus a list of
 * DotnetPackageFile entries.
 */
package fleet.plugins.dotnet.workspace

import kotlinx.serialization.Serializable

@Serializable
data class DotnetPluginInfo(
  val version: String,
  val builtOn: String,
  val companyNameHuman: String,
  val subplatformName: String,
  val packageFiles: List<DotnetPackageFile>,
)
