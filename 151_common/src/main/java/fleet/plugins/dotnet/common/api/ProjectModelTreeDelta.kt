/*
 * Serializable tree-change messages, either a description change for one id or an expand request
 * over ids.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
sealed class ProjectModelTreeDelta {
  @Serializable
  data class DescriptionChanged(val id: Int) : ProjectModelTreeDelta()

  @Serializable
  data class RequestExpand(val toUpdate: List<Int>, val forceUpdate: Boolean) : ProjectModelTreeDelta()
}
