/*
 * Exposes a captured document-state entity's state as a no-argument function that returns the
 * state attribute on each call.
 */
package fleet.plugins.dotnet.workspace

import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

internal class DotnetWorkspacePluginLoadClosure9x1x1(
    private val stateEntity: DotnetDocumentStateEntity,
) : () -> DocumentStateResult {
    override fun invoke(): DocumentStateResult = stateEntity.state
}
