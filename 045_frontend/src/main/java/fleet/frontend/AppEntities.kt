/*
 * Helpers that read the single application entity and the frontend entity to decide whether host
 * ids, file addresses and workspaces are local, and whether this frontend is a supervisor. Most
 * helpers go through the application property. applicationIfAny and isSupervisor return null or
 * false instead when their entity is absent. closeFrontend removes the frontend entity inside one
 * change transaction.
 */
package fleet.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.currentWorkspace
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Host
import fleet.dock.connectors.SupervisorShipParams
import fleet.kernel.change

fun isLocalFileAddress(fileAddress: FileAddress): Boolean {
    return fileAddress.hostId == application.localServicesHostId
}

fun localHost(): Host? {
    return Host.lookup(localHostId)
}

val application: ApplicationEntity
    get() = ApplicationEntity.single()

val localHostId: HostId
    get() = application.localServicesHostId

fun isApplicationHost(hostId: HostId): Boolean {
    // Either of the application's two host ids counts as the application host.
    return hostId == application.hostId || hostId == application.localServicesHostId
}

/** Returns the only application entity, null if there is none; throws if there are several. */
fun applicationIfAny(): ApplicationEntity? {
    var single: ApplicationEntity? = null
    var found = false
    for (element in ApplicationEntity.all()) {
        // The check runs before each element is taken, so a second entity throws
        // IllegalArgumentException naming both, and zero entities leave single null.
        require(!found) { "Collection contains more than one matching element: $single, $element" }
        single = element
        found = true
    }
    return single
}

fun currentWorkspaceIsLocal(): Boolean {
    val workspace = currentWorkspace()
    val appMaybe = applicationIfAny()
    // This is false when there is no application entity or no current workspace, because a null
    // workspace host id never equals the non-null hostId.
    return appMaybe != null && workspace?.workspaceHostId == appMaybe.hostId
}

fun FileAddress.isOnLocalMachine(): Boolean {
    return hostId == applicationIfAny()?.localServicesHostId || hostId == applicationIfAny()?.hostId
}

fun isWorkspaceWithoutRoots(): Boolean {
    // A supervisor frontend never counts as rootless, even with no shared roots.
    return SharedWorkspaceRootEntity.all().isEmpty() && !isSupervisor()
}

fun isSupervisor(): Boolean {
    val ship = FrontendEntity.singleOrNull() ?: return false
    return ship.shipParams is SupervisorShipParams
}

/**
 * This does nothing when no frontend entity exists.
 */
suspend fun closeFrontend() {
    FrontendEntity.singleOrNull()?.let { frontend ->
        change {
            delete(frontend)
        }
    }
}
