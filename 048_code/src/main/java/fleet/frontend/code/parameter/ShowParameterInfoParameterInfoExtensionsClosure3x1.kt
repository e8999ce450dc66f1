/*
 * Decides whether the close-parameter-info intent is offered for an editor: it resolves the editor
 * from the presenter scope and collects the parameter info entities attached to it. If there are
 * none, the intent is hidden; otherwise it registers a callback that calls closeParameterInfo on
 * that editor.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.entities

import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.ContributionScope

import elnovia.model.Requirement

internal class ShowParameterInfoParameterInfoExtensionsClosure3x1(private val editorEntity: Requirement<EditorEntity>,
                                                                  private val contributionScope: ContributionScope) : (IntentPresenterScope) -> Unit {

  override fun invoke(scope: IntentPresenterScope) {
    val component = scope.getValue(editorEntity)
    val parameterInfoEntities = entities(EditorComponentEntity.editorAttr, component)
      .filterIsInstance<ParameterInfoEntity>()
      .toSet()

    // With no parameter info open there is nothing to close, so the intent is hidden rather than
    // offered.
    if (parameterInfoEntities.isEmpty()) {
      scope.setHidden(true)
    }
    else {
      scope.intentCallback(contributionScope.contributorScope) {
        this.closeParameterInfo(component)
      }
    }
  }
}
