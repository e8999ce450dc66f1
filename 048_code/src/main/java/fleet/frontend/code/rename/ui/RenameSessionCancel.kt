/*
 * Cancels a rename from inside a database change, and calls cancelRename only while the session
 * entity still exists, so a call after the session is gone does nothing.
 */
package fleet.frontend.code.rename.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.code.rename.RenameNewSessionEntity
import fleet.frontend.code.rename.cancelRename

internal class RenameSessionCancel(private val sessionEntity: RenameNewSessionEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (sessionEntity.exists()) {
      changeScope.cancelRename(sessionEntity)
    }
  }
}
