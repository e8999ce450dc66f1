package fleet.workspace.debug

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.SharedProjectRootDebugCapabilities

/** Keeps the root's debug availability in step with its backend statuses and smart mode. */
internal suspend fun debugAvailabilityUpdater(root: SharedProjectRootEntity, capabilities: SharedProjectRootDebugCapabilities) {
  collectRootDebugAvailability(root, capabilities)
}
