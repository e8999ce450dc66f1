/*
 * Holds the arguments for setting a project root meta value and replays them through the change
 * scope it is invoked with.
 */
package fleet.common.project

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

private class SetMetaAction(
  private val root: SharedProjectRootEntity,
  private val key: String,
  private val value: JsonElement,
  private val configuratorId: ConfiguratorId,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.setProjectRootMeta(root, key, value, configuratorId)
  }
}
