/*
 * Reports a failed IntelliJ backend download as an error-level smart-mode problem tied to one
 * host, written through the shared part of whatever change scope it is invoked with.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.kernel.shared
import fleet.plugins.intellij.common.intelliJDownloadFailed
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle
import fleet.util.openmap.SerializableOpenMap

class IntellijWorkspacePluginLoadClosure7x2x1(private val hostId: HostId) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      // The problem's text and host travel in an open map built up from empty: the category names
      // the download failure and the title gives the connection hint.
      createOrUpdateSmartModeProblemEntity(
        intelliJDownloadFailed,
        null,
        SmartModeProblemSeverity.Error,
        SerializableOpenMap.empty<SmartModeProblemDomain>()
          .withCategory("Failed to download IntelliJ backend")
          .withTitle("Please check your internet connection")
          .withHost(hostId)
      )
    }
  }
}
