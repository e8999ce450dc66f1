package fleet.workspace.lsp

import fleet.api.HostId

import org.eclipse.lsp4j.Location

/**
 * The location in the project of this server location, with the text of its first line.
 */
suspend fun Location?.toSourceLocationAndPreview(hostId: HostId): Pair<fleet.api.Location, String>? =
  toSourceLocationAndPreview(this, hostId)
