/*
 * Groups a project-properties entity, an editor and a target framework context into one immutable
 * value, which gets field-based equality, copy and destructuring.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.document.EditorEntity
import fleet.plugins.dotnet.common.entities.DotnetProjectPropertiesEntity
import fleet.plugins.dotnet.common.entities.TargetFrameworkContext

private data class FleetTargetFrameworkContextResult(val entity: DotnetProjectPropertiesEntity,
                                                     val editor: EditorEntity,
                                                     val descriptor: TargetFrameworkContext)
