/*
 * Supplies one secondary notification button for a repository and diff ref; clicking it starts
 * generateUpdateSummary with the plugin scope held by this instance.
 */
package fleet.ai.frontend.actions

import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationEntity
import fleet.git.frontend.RepositoryEntity
import fleet.git.protocol.GitRef
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class ExplainCommitActionRegisterUpdateSummaryProviderClosure(
  private val pluginScope: PluginScope,
) : (RepositoryEntity, GitRef.Diff) -> List<NotificationButton> {
  override fun invoke(
    repository: RepositoryEntity,
    ref: GitRef.Diff,
  ): List<NotificationButton> {
    return listOf(
      NotificationButtonSecondary(
        text = "Generate Summary with AI",
        action = fun HandlerScope.(notification: NotificationEntity) {
          // The clicked notification is not used; only the repository, ref and scope captured when
          // the list was built reach this call.
          generateUpdateSummary(pluginScope, repository, ref)
        }
      )
    )
  }
}
