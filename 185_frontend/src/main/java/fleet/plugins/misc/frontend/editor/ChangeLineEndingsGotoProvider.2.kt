package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate

private val ChangeLineEndingsProviderFactoryID = GotoProviderFactory.ID("change-line-endings")

fun ContributionScope.registerChangeLineEndingsAction(pluginScope: PluginScope) {

  val provider = ChangeLineEndingsGotoProvider

  // The factory is registered under the same ID that the callback later passes to
  // performGotoPanelAction, so both must stay in sync.
  gotoProviderFactory(ChangeLineEndingsProviderFactoryID, provider)

  actions {
    action(id = EditorActionId.ShowLineEndingsSelector.id, name = "Change Line Endings…") {
      val editor = required(FleetDataKeys.lastEditorEntity)
      // Visibility is re-evaluated dynamically because the last editor can be deleted or switch
      // documents after registration.
      dynamic {
        when {
          // don't show action if no usable backing file available
          !editor.value.exists() -> setHidden(true)
          // A live editor can still lack a file-backed document; without a file entity there is
          // nothing to change line endings on, so the action stays hidden.
          editor.value.document.getDocumentFileEntity() == null -> setHidden(true)
          else -> callback {
            performGotoPanelAction(
              listOf(ChangeLineEndingsProviderFactoryID),
              pluginScope = pluginScope,
              actionContext = this@callback.__internalActionContext,
            )
            // STOP keeps the key event from reaching other handlers once the panel has been
            // opened.
            Propagate.STOP
          }
        }
      }
    }
  }
}
