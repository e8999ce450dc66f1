/*
 * Groups a document-state entity, an editor and a project context descriptor into one immutable
 * value, which gets field-based equality and destructuring.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.common.document.EditorEntity
import fleet.plugins.dotnet.common.api.FleetDotnetProjectContext
import fleet.plugins.dotnet.common.entities.DotnetDocumentStateEntity

private data class FleetProjectContextResult(val entity: DotnetDocumentStateEntity,
                                             val editor: EditorEntity,
                                             val descriptor: FleetDotnetProjectContext)
