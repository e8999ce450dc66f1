/*
 * Captures a host id, key and JSON value, then passes them to setHostProjectMeta on the scope
 * given to invoke.
 */
package fleet.common.project

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

private class SetProjectMetaAction(
  private val hostId: HostId,
  private val key: String,
  private val value: JsonElement,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.setHostProjectMeta(hostId, key, value)
  }
}
