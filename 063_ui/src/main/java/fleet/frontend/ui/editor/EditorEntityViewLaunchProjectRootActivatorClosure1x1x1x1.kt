/*
 * Adapts a suspend lambda over an editor layout into a coroutine-scope callback that calls the
 * lambda with the captured layout. The scope argument is not used.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.EditorLayoutEntity
import kotlinx.coroutines.CoroutineScope

internal class EditorEntityViewLaunchProjectRootActivatorClosure1x1x1x1(
  private val lambda: suspend (EditorLayoutEntity) -> Unit,
  private val editorLayout: EditorLayoutEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    lambda(editorLayout)
  }
}
