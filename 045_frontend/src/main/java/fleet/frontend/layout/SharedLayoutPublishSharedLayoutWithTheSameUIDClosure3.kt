package fleet.frontend.layout

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.user.UserEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.query

/**
 * Called with whether followers exist, and scans entities of type c on behalf of user.
 */
internal class SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3(
  private val c: EntityType<*>,
  private val user: UserEntity,
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(hasFollowers: Boolean) {
    if (hasFollowers) {
      // With followers the layout is not deleted; the query over c is collected instead.
      collect(query(SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x1(c)),
              SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x2(user))
    }
    else {
      // Without followers, the shared layout of every tab that has one is deleted
      val sharedLayouts = c.all().mapNotNull { e ->
        val tab = e as? TabEntity ?: lookupOne(ViewEntity<*>::userEntity, e)
        // Entities that are neither tabs nor linked to a view, or whose tab has no shared UID,
        // give null and are skipped.
        tab?.sharedUID()
      }

      // Every layout found is deleted; if no entity yields one, nothing happens.
      sharedLayouts.forEach { delete(it, user) }
    }
  }
}
