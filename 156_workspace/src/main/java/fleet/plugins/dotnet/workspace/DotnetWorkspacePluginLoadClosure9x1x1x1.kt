/*
 * Returns the state of the document-state entity given at construction, reading the property anew
 * on every call.
 */
package fleet.plugins.dotnet.workspace

import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

internal class DotnetWorkspacePluginLoadClosure9x1x1x1(private val stateEntity: DotnetDocumentStateEntity) : () -> DocumentStateResult {
  override fun invoke(): DocumentStateResult = stateEntity.state
}
