/*
 * Pairs a versioned document operation with a cursor position held as a Long.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.api.workspace.document.VersionedOperation

data class MsProjDiffAndPosition(val fileOperation: VersionedOperation, val cursor: Long)
