/*
 * Bundles a document's active solution file, dotnet document state and project descriptor into one
 * value whose equality and copy come from these three fields.
 */
package fleet.plugins.dotnet.frontend.features.build.actions

import fleet.plugins.dotnet.common.api.FleetDotnetProjectDescriptor
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

internal data class DocumentProjectModelInformation(
  val solutionFileEntity: ActiveSolutionFileEntity,
  val status: DotnetDocumentStateEntity,
  val projectDescriptor: FleetDotnetProjectDescriptor
)
