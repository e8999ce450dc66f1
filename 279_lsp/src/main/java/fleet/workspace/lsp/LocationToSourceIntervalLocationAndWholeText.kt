package fleet.workspace.lsp

import andel.text.Text

import fleet.api.HostId
import fleet.api.SymbolLocation

import org.eclipse.lsp4j.Location

/**
 * The range in the project of this server location, with the whole text of its file.
 */
suspend fun Location?.toSourceIntervalLocationAndWholeText(hostId: HostId): Pair<SymbolLocation, Text>? =
  toSourceIntervalLocationAndWholeText(this, hostId)
