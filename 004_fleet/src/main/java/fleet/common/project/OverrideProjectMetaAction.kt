/*
 * Captures a host id, key and JSON value, and replays them as a host project meta override on
 * invocation.
 */
package fleet.common.project

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

private class OverrideProjectMetaAction(
  private val hostId: HostId,
  private val key: String,
  private val overrideValue: JsonElement,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.overrideHostProjectMeta(hostId, key, overrideValue)
  }
}
