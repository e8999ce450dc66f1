/*
 * Mirrors into shared state whether any frontend window is focused. A worker started in a
 * contribution scope watches window entities and, for each new result, opens a change and writes
 * the flag to the current user's focus record.
 */
package fleet.plugins.misc.frontend.window

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity

import fleet.common.frontend.FrontendFocusedEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared

internal fun ContributionScope.startFrontendFocusWatcher() = worker(::watchFrontendFocus)

private suspend fun watchFrontendFocus() {
  // The query yields true when at least one window entity is focused, and false when none are
  // focused or none exist.
  query { byEntityType(WindowEntity::class).any { it.focused } }.collectLatest { isFocused ->
    change {
      val user = currentUser()
      shared {
        // The record is looked up by user; if none exists, one is created with both attributes
        // already set.
        val focusedEntity = entity(FrontendFocusedEntity.userAttr, user) ?:
          new(FrontendFocusedEntity) {
            it[FrontendFocusedEntity.userAttr] = user
            it[FrontendFocusedEntity.focusedAttr] = isFocused
          }
        focusedEntity[FrontendFocusedEntity.focusedAttr] = isFocused
      }
    }
  }
}
