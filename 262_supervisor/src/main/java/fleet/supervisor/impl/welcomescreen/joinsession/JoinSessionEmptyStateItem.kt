/*
 * Registers the welcome screen's join-session entry under the shared joinSession key and renders
 * its detail pane by passing a prebuilt content closure to WelcomeScreenDetailView.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import androidx.compose.runtime.Composable
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.WelcomeScreenItem
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.util.logging.logger
import elnovia.ElnoviaContext

internal object JoinSessionEmptyStateItem : WelcomeScreenItem {
  /**
   * Shared with the connect handler, which logs failed connection results through it.
   */
  internal val logger = logger<JoinSessionEmptyStateItem>()

  override fun key(): WelcomeScreenItemKey.Custom = CommonWelcomeScreenItemKeys.joinSession

  @Composable
  override fun ElnoviaContext.renderDetail(externalParams: Map<String, String>) {
    WelcomeScreenDetailView(
      content = JoinSessionEmptyStateItemRenderDetailClosure
    )

  }

}
