/*
 * Serializable batch holding a list of package item strings.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
data class PackageItemBatch(
  val items: List<String>
)
