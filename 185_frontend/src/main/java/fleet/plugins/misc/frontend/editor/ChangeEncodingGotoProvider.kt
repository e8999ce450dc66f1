package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.documentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.Propagate

/**
 * Shared by the factory registration and the action below so the goto panel opens this provider.
 */
internal val ChangeEncodingProviderFactoryID = GotoProviderFactory.ID("change-encoding")

/**
 * Registers the encoding provider and the action that opens it; both must use the same factory id.
 */
fun ContributionScope.registerChangeEncodingAction() {
  gotoProviderFactory(ChangeEncodingProviderFactoryID, ChangeEncodingGotoProvider)

  actions(
    Action(EditorActionId.ShowEncodingSelector.id,
           setOf(FleetDataKeys.lastEditorEntity),
           ActionPresentation("Change Encoding…"),
           { actionContext, defaultPresentation ->
             // Only available when the last editor still exists and is backed by a file
             val docFile = actionContext.get(FleetDataKeys.lastEditorEntity)?.takeIfExists()?.document?.documentFileEntity
             defaultPresentation.copy(enabled = docFile != null)
           }) { actionContext ->
      performGotoPanelAction(listOf(ChangeEncodingProviderFactoryID), actionContext)
      // STOP keeps the trigger from reaching other handlers once the panel is opened.
      Propagate.STOP
    }
  )
}
