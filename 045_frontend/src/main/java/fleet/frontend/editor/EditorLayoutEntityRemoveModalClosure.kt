/*
 * Deletes the captured entity when it is run against a shared change scope.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity

import fleet.kernel.SharedChangeScope

class EditorLayoutEntityRemoveModalClosure(private val entity: Entity) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.delete(entity)
  }
}
