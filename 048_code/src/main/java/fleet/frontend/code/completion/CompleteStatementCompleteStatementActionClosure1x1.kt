/*
 * A function object run with a presenter scope: it resolves the editor requirement there, then
 * passes both constructor values on to a nested closure.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

// Registers the complete-statement callback only while the editor's document is writable.
internal class CompleteStatementCompleteStatementActionClosure1x1(private val editorEntity: Requirement<EditorEntity>,
                                                                  private val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // On a read-only document no callback is registered.
    if (!scope.getValue(editorEntity).document.writable) return
    scope.callback(CompleteStatementCompleteStatementActionClosure1x1x1(editorEntity, pluginScope))
  }
}
