package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.UserId
import fleet.common.fs.InitialSharedWorkspaceRootsInitializedEntity
import fleet.common.workspaceDbStorageKey
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.workspace.openOrCreateFilesFromRequest
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.sharedRead
import fleet.kernel.withTransactorView
import fleet.kernel.rebase.initWorkspaceClock
import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.workspace.LocalWorkspace
import fleet.workspace.RealAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal suspend fun initializeOpenLocalWorkspace(localWorkspaceParams: LocalWorkspaceParams?) {
  // The lock-free lookup skips a transaction when the marker is already visible; the check is
  // repeated inside change because another writer may have created it between the two reads.
  val alreadyInitialized = LocalWorkspaceInitializedEntity.singleOrNull() != null || spannedScope("await LocalWorkspaceInitializedEntity") {
    change {
      // Marks the local workspace as initialized and reports whether it already was
      sharedRead {
        val initialized = LocalWorkspaceInitializedEntity.singleOrNull() != null
        if (!initialized) {
          new(LocalWorkspaceInitializedEntity) {
            it[Durable.storageKeyAttr] = workspaceDbStorageKey
          }
        }
        initialized
      }
    }
  }

  // Only the first caller to record the marker goes on to open files and mark the initial shared
  // roots, so this work runs once per workspace database.
  if (alreadyInitialized) {
    return
  }
  // Files from the request are opened before the roots marker is written, so the marker is never
  // set ahead of that work.
  openOrCreateFilesFromRequest(localWorkspaceParams)
  change {
    shared {
      // The existing entity is reused, so a repeated call never creates a second marker.
      InitialSharedWorkspaceRootsInitializedEntity.singleOrNull()
      ?: new(InitialSharedWorkspaceRootsInitializedEntity) {
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
      }
    }
  }
}

suspend fun withLocalFrontendKernel(
  shortCircuit: Boolean,
  localWorkspaceDeferred: Deferred<LocalWorkspace>,
  shipBundle: ShipBundle,
  serialization: Serialization,
  body: suspend CoroutineScope.() -> Unit,
) {
  spannedScope(
    "withFrontendKernelMaybeShortCircuit",
    body = LocalWorkspaceShipLauncherWithLocalFrontendKernelClosure2(shortCircuit, shipBundle, serialization, body, localWorkspaceDeferred),
  )
}

internal suspend fun withFrontendKernelView(shipBundle: ShipBundle, userId: UserId, serialization: Serialization, body: suspend CoroutineScope.() -> Unit) {
  withCapturedLocalSettings {
    change {
      // Running the frontend view is only valid from the common kernel, where defaultPart is 1;
      // any other context fails fast here before the workspace clock is initialized.
      require(defaultPart == 1) {
        "withFrontendKernelView was launched not from within common kernel context"
      }
      initWorkspaceClock()
    }
    withTransactorView(
      4,
      3,
      body = LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2(shipBundle, serialization, userId, body),
    )
  }
}

fun ChangeScope.frontendExists() {
  span("frontendExists") {
    val frontendDbEntity = FrontendExistEntity.singleOrNull()
    val now = System.currentTimeMillis()
    // On first load the creation and last-loaded times share one timestamp; later loads only move
    // lastLoadedTimeAttr, so creationTimeAttr keeps the first value.
    if (frontendDbEntity == null) {
      new(FrontendExistEntity) {
        it[FrontendExistEntity.CreationTimeAttr] = now
        it[FrontendExistEntity.LastLoadedTimeAttr] = now
        it[Durable.storageKeyAttr] = frontendDbStorageKey
      }
    }
    else {
      frontendDbEntity[FrontendExistEntity.LastLoadedTimeAttr] = now
    }
  }
}

internal fun workspaceServerHttpTransport(clientId: ClientId, server: Deferred<RealAddress>): FleetTransportFactory {
  return LocalWorkspaceShipLauncherWorkspaceServerHttpTransportClosure(server, clientId)
}
