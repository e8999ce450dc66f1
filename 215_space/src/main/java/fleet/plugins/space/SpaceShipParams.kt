/*
 * Serializable parameters naming a Space and workspace, plus CodeCanvas authorization.
 */
package fleet.plugins.space

import kotlinx.serialization.Serializable

@Serializable
data class SpaceShipParams(
  val spaceId: String,
  val workspaceId: String,
  val authorization: CodeCanvasAuthorization,
)
