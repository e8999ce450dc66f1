/*
 * Initial login state: an empty message with the flag false.
 */
package fleet.frontend.ui.workspaces

internal object RemoteWorkspaceStatusPanelLoginFormLoginStateClosure1x1 : () -> Pair<String, Boolean> {
  override fun invoke(): Pair<String, Boolean> = "" to false
}
