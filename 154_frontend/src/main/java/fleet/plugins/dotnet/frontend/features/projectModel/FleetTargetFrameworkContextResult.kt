/*
 * Bundles a project properties entity, an editor and a target framework context into one value;
 * equality compares all three fields.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.document.EditorEntity
import fleet.plugins.dotnet.common.entities.DotnetProjectPropertiesEntity
import fleet.plugins.dotnet.common.entities.TargetFrameworkContext

internal data class FleetTargetFrameworkContextResult(
  val entity: DotnetProjectPropertiesEntity,
  val editor: EditorEntity,
  val descriptor: TargetFrameworkContext,
)
