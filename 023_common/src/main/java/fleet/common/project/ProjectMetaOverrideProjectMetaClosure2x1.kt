/*
 * Captures a host id, key and nullable override value, and when invoked with a SharedChangeScope
 * applies them as a host project meta override.
 */
package fleet.common.project

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

internal class ProjectMetaOverrideProjectMetaClosure2x1(private val hostId: HostId, private val key: String, private val overrideValue: JsonElement?) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.overrideHostProjectMeta(hostId, key, overrideValue)
  }
}
