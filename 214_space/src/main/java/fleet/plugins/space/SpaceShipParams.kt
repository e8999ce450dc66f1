/*
 * Serializable parameters pairing Space and workspace ids with an authorization.
 */
package fleet.plugins.space

import kotlinx.serialization.Serializable

@Serializable
internal data class SpaceShipParams(
  val spaceId: String,
  val workspaceId: String,

  val authorization: CodeCanvasAuthorization,
)
