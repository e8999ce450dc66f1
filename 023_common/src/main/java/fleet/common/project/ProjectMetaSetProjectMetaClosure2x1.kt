/*
 * Captures a host id, key and JSON value, and applies them as host project meta when invoked with
 * a SharedChangeScope.
 */
package fleet.common.project

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

internal class ProjectMetaSetProjectMetaClosure2x1(private val hostId: HostId, private val key: String, private val value: JsonElement) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.setHostProjectMeta(hostId, key, value)
  }
}
