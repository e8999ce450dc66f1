/*
 * Supplies the opened-document-state service for an active solution file's root, or null once that
 * entity no longer exists.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity

internal class DotnetWorkspacePluginLoadClosure7x1x1x1(val activeSolutionEntity: ActiveSolutionFileEntity) : () -> Service<DotnetOpenedDocumentStateApi>? {
  override fun invoke(): Service<DotnetOpenedDocumentStateApi>?  {
    // Checked first so a removed entity's root is never read.
    return if (exists(activeSolutionEntity)) {
      singleService(DotnetOpenedDocumentStateApi, activeSolutionEntity.root)
    } else null
  }
}
