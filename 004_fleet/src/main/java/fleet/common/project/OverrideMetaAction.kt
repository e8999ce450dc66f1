/*
 * Holds the arguments for a project root meta override and replays them on the change scope it is
 * invoked with.
 */
package fleet.common.project

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

private class OverrideMetaAction(
  private val root: SharedProjectRootEntity,
  private val key: String,
  private val overrideValue: JsonElement,
  private val configuratorId: ConfiguratorId,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    // No value is read or checked here, so every captured argument passes through unchanged.
    shared.overrideProjectRootMeta(root, key, overrideValue, configuratorId)
  }
}
