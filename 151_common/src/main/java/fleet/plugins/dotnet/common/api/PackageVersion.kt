/*
 * Serializable pair of a version string and whether it is a prerelease.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
data class PackageVersion(
  val version: String,
  val isPrerelease: Boolean
)
