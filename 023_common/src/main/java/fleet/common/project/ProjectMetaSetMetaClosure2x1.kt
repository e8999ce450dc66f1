/*
 * Holds a project root, key, JSON value and optional configurator id, and when invoked with a
 * SharedChangeScope writes that meta entry onto the project root through setProjectRootMeta.
 */
package fleet.common.project

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.JsonElement

internal class ProjectMetaSetMetaClosure2x1(private val projectRoot: SharedProjectRootEntity, private val key: String, private val value: JsonElement, private val configuratorId: ConfiguratorId?) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.setProjectRootMeta(projectRoot, key, value, configuratorId)
  }
}
