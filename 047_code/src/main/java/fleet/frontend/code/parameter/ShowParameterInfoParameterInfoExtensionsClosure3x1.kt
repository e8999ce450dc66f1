/*
 * Decides how the parameter-info intent is presented. It resolves the editor through the presenter
 * scope, hides the intent when no ParameterInfoEntity refers to that editor, and otherwise
 * registers a callback bound to that editor in the contributor scope.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.lookup

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.kernel.plugins.ContributionScope

import elnovia.model.Requirement

internal class ShowParameterInfoParameterInfoExtensionsClosure3x1(
  private val editorEntity: Requirement<EditorEntity>,
  private val contributionScope: ContributionScope,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    // The editor requirement is resolved with the presenter scope as receiver.
    val editor = with(intentDynamic) { editorEntity.value }
    // Hide the intent when no parameter info is shown in this editor
    val states = editor.lookup(ParameterInfoEntity::editor)
    if (states.isEmpty()) {
      intentDynamic.hidden = true
      // The early return means a hidden intent never gets a callback.
      return
    }

    intentDynamic.intentCallback(
      contributionScope.contributorScope,
      ShowParameterInfoParameterInfoExtensionsClosure3x1x1(editor)
    )
  }
}
