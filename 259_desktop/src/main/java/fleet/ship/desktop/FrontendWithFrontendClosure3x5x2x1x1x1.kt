/*
 * Sets up a workspace's app entities inside one database change, wrapped in an "init app entities"
 * tracing span. Entity setup, the document API extension and local-settings watching run in that
 * order, and a host user may be created last.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.frontend.document.localDocumentApiExt
import fleet.frontend.fsd.watchLocalSettings
import fleet.frontend.user.HostUserEntity
import fleet.frontend.user.initHostUser
import fleet.ship.LocalFsd
import fleet.tracing.span

/**
 * Initializes app entities within a change.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x1(
  private val shipParams: Any,
  private val shipScope: ShipScope,
  private val shipId: ShipId,
  private val frontendHostId: HostId,
  private val localFsd: LocalFsd,
  private val isRemote: Boolean,
) : (ChangeScope) -> Unit {
  /**
   * Every step uses the same change, so all of them land in one transaction.
   */
  override fun invoke(change: ChangeScope) {
    span("init app entities") {
      // The frontend host id and the local fsd host id are both passed, so entities can tell the
      // two hosts apart.
      change.initAppEntities(
        shipParams,
        shipScope,
        shipId,
        frontendHostId,
        localFsd.localFsdHostId
      )
      change.localDocumentApiExt()
      change.watchLocalSettings()

      // A host user is created only when no HostUserEntity exists yet.
      if (HostUserEntity.all().isEmpty()) {
        // The as? cast yields null for any other params type, making isAdHoc == true false. For
        // example, isRemote = true with non-connect params gets no user, while isRemote = false
        // always gets one.
        val connectToRemoteWorkspace = shipParams as? ConnectToRemoteWorkspace

        // A host user is created unless the workspace is remote and not ad hoc
        if (!isRemote || connectToRemoteWorkspace?.isAdHoc == true) {
          change.initHostUser()
        }
      }
    }
  }
}
