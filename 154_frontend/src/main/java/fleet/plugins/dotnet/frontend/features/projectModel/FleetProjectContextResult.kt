/*
 * Bundles a .NET document state entity, an editor and a project context descriptor into one value;
 * equality compares all three fields.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.document.EditorEntity
import fleet.plugins.dotnet.common.api.FleetDotnetProjectContext
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

internal data class FleetProjectContextResult(
  val entity: DotnetDocumentStateEntity,
  val editor: EditorEntity,
  val descriptor: FleetDotnetProjectContext,
)
