package fleet.workspace.lsp

import fleet.api.HostId

import org.eclipse.lsp4j.Location

/**
 * The location in the project of this server location, when the host is known and the file can be read.
 */
suspend fun Location?.toSourceLocation(hostId: HostId?): fleet.api.Location? = toSourceLocation(this, hostId)
