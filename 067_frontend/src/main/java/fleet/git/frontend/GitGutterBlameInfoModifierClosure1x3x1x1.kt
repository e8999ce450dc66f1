/*
 * Deletes the given blame entity in a change scope, and does nothing if takeIfExists finds it
 * already gone.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class GitGutterBlameInfoModifierClosure1x3x1x1(private val blame: GitBlameEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val entity = blame.takeIfExists()
    if ((entity) == null) {
      return
    }
    val entityById = (entity)
    changeScope.delete(entityById)
  }
}
