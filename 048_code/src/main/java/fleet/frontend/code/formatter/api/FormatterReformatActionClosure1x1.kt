/*
 * Presenter callback that resolves the editor from its requirement, does nothing for read-only
 * documents, and otherwise passes the request to the new or old reformat handler, chosen by a
 * feature flag.
 */
package fleet.frontend.code.formatter.api

import fleet.common.document.EditorEntity
import fleet.frontend.FeatureFlags
import fleet.kernel.plugins.PluginScope

import kotlin.Unit

import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class FormatterReformatActionClosure1x1(
  private val editorEntity: Requirement<EditorEntity>,
  private val invokedFromMenu: Requirement<Unit?>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val editor = scope.getValue(editorEntity)
    // Read-only documents return here, before either handler runs.
    if (editor.document.writable.not()) return
    if (FeatureFlags.newReformatFramework) {
      // Both branches pass the same Boolean: true when the invokedFromMenu requirement resolves to
      // a non-null value.
      scope.handleNewReformatAction(editor, scope.getValue(invokedFromMenu) != null, pluginScope)
    }
    else {
      handleOldReformatAction(editor, scope.getValue(invokedFromMenu) != null, scope)
    }
  }
}
