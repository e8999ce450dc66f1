/*
 * Lists what a bindToolchain builder block may call to add media types, configurators, an optional
 * flag and conditions to its rule.
 */
package fleet.toolchain.workspace.api

import fleet.api.HostId
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity

interface ToolchainBindingBuilder {
  fun mediaType(mediaType: MediaType)

  fun configurator(configuratorId: ConfiguratorId)

  fun optional()

  fun condition(condition: (root: SharedProjectRootEntity?, hostId: HostId) -> Boolean)
}
