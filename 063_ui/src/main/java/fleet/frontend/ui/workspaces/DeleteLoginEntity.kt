/*
 * Database change that deletes only the LoginIntoSpaceEntity given at construction, inside the
 * ChangeScope it receives.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.connection.LoginIntoSpaceEntity

internal class DeleteLoginEntity(private val loginIntoSpaceEntity: LoginIntoSpaceEntity) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
      change.delete(loginIntoSpaceEntity)
    }
  }
