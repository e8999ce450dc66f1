/*
 * Deletes the problems-view entity inside a change scope, doing nothing when it no longer exists,
 * so a second call has no effect.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.components.ProblemsViewEntity

internal class ProblemsViewProblemsListViewClosure1x1(private val entity: ProblemsViewEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (entity.exists()) {
      changeScope.delete(entity)
    }
  }
}
