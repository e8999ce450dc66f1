package fleet.workspace.lsp

import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.WorkspaceSymbolLocation

/**
 * The location of the start of the file that [location] names.
 */
fun toLocation(location: WorkspaceSymbolLocation): Location = location.toLocation()
