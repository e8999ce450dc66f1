/*
 * Serializable wrapper that groups a list of PackageVersion values into one batch.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
data class PackageVersionBatch(val items: List<PackageVersion>)
