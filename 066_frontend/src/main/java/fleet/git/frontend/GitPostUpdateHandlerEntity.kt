/*
 * Stores post-update handlers as database entities, each holding a provider function that builds
 * notification buttons for a repository and a ref diff. The companion's getActions asks every such
 * entity for its buttons and joins the results into one list.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.notifications.NotificationButton
import fleet.git.protocol.GitRef

data class GitPostUpdateHandlerEntity(override val eid: Int) : Entity {

  companion object : EntityType<GitPostUpdateHandlerEntity>(::GitPostUpdateHandlerEntity) {
    val ProviderAttr: Required<(RepositoryEntity, GitRef.Diff) -> List<NotificationButton>> =
      requiredTransient("provider")
    @get:JvmName("getProviderAttribute") val providerAttr get() = ProviderAttr

    /**
     * With no handler entities, flatMap runs over nothing and returns an empty list.
     */
    fun getActions(repository: RepositoryEntity, ref: GitRef.Diff): List<NotificationButton> =
      all().flatMap { it.getActions(repository, ref) }
  }

  val provider: (RepositoryEntity, GitRef.Diff) -> List<NotificationButton> by ProviderAttr

  fun getActions(repository: RepositoryEntity, ref: GitRef.Diff): List<NotificationButton> {
    return provider(repository, ref)
  }
}
