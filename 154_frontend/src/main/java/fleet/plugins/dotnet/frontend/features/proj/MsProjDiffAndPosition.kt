/*
 * Bundles a versioned file operation with a cursor offset as one immutable value.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.api.workspace.document.VersionedOperation

internal data class MsProjDiffAndPosition(
    val fileOperation: VersionedOperation,
    val cursor: Long,
)
