/*
 * Schedules an asynchronous change that removes one place's modal entity from an editor layout.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists

import fleet.kernel.plugins.PluginScope

internal class EditorLayoutEntityDefaultImplsClosure2(
  private val layout: EditorLayoutEntity,
  private val editorModalityPlace: EditorModalityPlace,
  private val entity: Entity,
) : (PluginScope) -> Unit {
  override fun invoke(scope: PluginScope) {
    scope.changeAsync {
      // The check runs when the change applies, so a layout that has been deleted, or a place that
      // now holds another entity, is left unchanged.
      if (layout.exists() && layout.modalEntities[editorModalityPlace] == entity) {
        layout.modalEntities -= editorModalityPlace
      }
    }
  }
}
