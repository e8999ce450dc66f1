/*
 * Holds a supervisor name, an optional host name and supervised ship parameters, and builds a
 * label from the names
 */
package fleet.frontend.workspace

import fleet.dock.connectors.SupervisedShipParams

data class WorkspaceRemoteStatus(
  val supervisorName: String,
  val hostName: String?,
  val supervisedShipParams: SupervisedShipParams,
) {
  fun displayName(): String {
    // Joins the names as "sup: h"; a null host gives just the supervisor name, but an empty host
    // still adds ": "
    return hostName?.let { host ->
      "$supervisorName: $host"
    } ?: supervisorName
  }
}
