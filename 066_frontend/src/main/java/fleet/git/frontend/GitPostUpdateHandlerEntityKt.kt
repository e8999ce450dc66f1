/*
 * Lets a plugin contribution register a post-update handler by creating one
 * GitPostUpdateHandlerEntity that holds the given provider. Each call adds another entity.
 */
@file:JvmName("GitPostUpdateHandlerEntityKt")

package fleet.git.frontend

import fleet.frontend.notifications.NotificationButton
import fleet.git.protocol.GitRef
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.gitPostUpdateHandler(provider: (RepositoryEntity, GitRef.Diff) -> List<NotificationButton>) {
  GitPostUpdateHandlerEntity.new {
    it[GitPostUpdateHandlerEntity.ProviderAttr] = provider
  }
}
