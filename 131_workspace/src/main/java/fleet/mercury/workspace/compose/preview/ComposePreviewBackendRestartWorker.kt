/*
 * Runs a named worker that watches preview backend instances and increments the shared rendering
 * entity's update counter inside a change transaction each time one is collected.
 */
package fleet.mercury.workspace.compose.preview

import com.jetbrains.rhizomedb.get
import fleet.common.topology.each
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.shared
import fleet.mercury.common.compose.ComposePreviewRenderingEntity
import fleet.mercury.protocol.MercuryAndroidPreviewApi

// Every time a preview backend service appears, bump the update count so previews get re-rendered.
internal fun ContributionScope.composePreviewBackendRestartWorker() = worker("Compose Preview Backend Restarter") {
  MercuryAndroidPreviewApi.each().collect {
    change {
      shared {
        // single() requires exactly one rendering entity; reading and writing within the same
        // change means a count of 4 becomes 5.
        ComposePreviewRenderingEntity.single().let { entity ->
          val newUpdateCount = entity[ComposePreviewRenderingEntity.updateCountAttr] + 1
          entity[ComposePreviewRenderingEntity.updateCountAttr] = newUpdateCount
        }
      }
    }
  }
}
