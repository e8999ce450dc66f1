/*
 * A suspending callback that ignores its coroutine scope and replaces the new-file view's tab with
 * a scratch editor.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.ViewEntity
import kotlinx.coroutines.CoroutineScope

class NewFileTabViewFileNameTextInputTextInputModelClosure1x3x1(
  private val viewEntity: ViewEntity<NewFileViewLocation>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    replaceTabWithScratch(viewEntity)
  }
}
