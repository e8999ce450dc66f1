package fleet.workspace.lsp

import fleet.api.HostId
import fleet.api.SymbolLocation

import org.eclipse.lsp4j.Location

/**
 * The range in the project of this server location.
 */
suspend fun Location?.toSourceIntervalLocation(hostId: HostId): SymbolLocation? = toSourceIntervalLocation(this, hostId)
