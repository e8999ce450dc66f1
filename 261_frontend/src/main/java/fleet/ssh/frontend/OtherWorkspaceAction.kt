/*
 * Closed set of three outcomes, UPDATE, KEEP and CANCEL, that a when expression can cover
 * exhaustively.
 */
package fleet.ssh.frontend

internal enum class OtherWorkspaceAction {
  UPDATE,
  KEEP,
  CANCEL,
}
