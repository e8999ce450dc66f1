/*
 * Supplies the opened-document state service for an active solution's root, or null once the
 * solution entity no longer exists in the database.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity

internal class DotnetWorkspacePluginLoadClosure7x1x1(private val activeSolutionEntity: ActiveSolutionFileEntity) :
  () -> Service<DotnetOpenedDocumentStateApi>? {

  override fun invoke(): Service<DotnetOpenedDocumentStateApi>? {
    // A deleted solution yields null instead of a service looked up by its root.
    if (activeSolutionEntity.exists()) {
      return singleService(DotnetOpenedDocumentStateApi, activeSolutionEntity.root)
    }
    return null
  }
}
