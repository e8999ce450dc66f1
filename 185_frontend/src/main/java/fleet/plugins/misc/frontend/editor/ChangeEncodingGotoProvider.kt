/*
 * Registers an editor action that opens a goto panel listing every charset available to the JVM,
 * and handles the charset the user picks there. The action is enabled only for a file-backed
 * editor. Pressing it opens the panel through the factory ID, and the companion object builds a
 * provider bound to that editor's document file entity. On confirm, a dialog asks whether to
 * convert or reload. The answer decides whether the chosen charset is stored as the file's write
 * charset or as its read charset.
 */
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
import androidx.compose.runtime.Composable
import fleet.api.DetectedCharset
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.maybeShared
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import java.nio.charset.Charset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * Links the registered factory to the panel that the action opens.
 */
internal val ChangeEncodingProviderFactoryID = GotoProviderFactory.ID("change-encoding")

/**
 * The factory must be registered before the action can open the panel by this ID.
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
             // When the editor is gone or has no file entity, the action stays visible but cannot
             // be used.
             defaultPresentation.copy(enabled = docFile != null)
           }) { actionContext ->
      performGotoPanelAction(listOf(ChangeEncodingProviderFactoryID), actionContext)
      // Consumes the trigger so no other handler acts on it.
      Propagate.STOP
    }
  )
}

internal class ChangeEncodingGotoProvider(
  private val docFile: DocumentFileEntity,
  private val pluginScope: PluginScope,
) : GotoProviderWithSimpleList<Charset>() {

  /**
   * Computed once per provider and sorted by canonical name, so the order stays stable, for
   * example Big5 before UTF-8.
   */
  private val allCharsets = Charset.availableCharsets().values.sortedBy { it.name() }

  override val reactive = super.reactive

  override fun itemName(item: Charset): String = item.name()

  override fun emptyText(): String {
    return "No encodings available found"
  }

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithListResult<Charset>> {
    // Emits the whole list once, whatever the query, options or limit are, and passes the query
    // text along with it.
    return flow {
      emit(GotoProviderWithListResult(allCharsets, queryText, null))
    }
  }

  /**
   * The dialog and the database write run in a saga on the plugin scope, so this method returns
   * before the user answers.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: Charset) {
    saga(pluginScope) {
      val windowEntity = getWindowEntity(actionContext)

      // The button pressed picks the branch. Convert is the default, Reload arrives as a Custom
      // type, and Cancel changes nothing.
      when (showAlertDialog(
        dialogTitle = "Reload or Convert File",
        dialogMessage = """Reloading will preserve the file contents and update preview in the editor using the ${confirmedItem.displayName()} encoding. 
                    |Converting will update the file. The conversion cannot be undone.
                    """.trimMargin(),
        windowEntity = windowEntity,
        actions = arrayOf(
          AlertDialogAction.Confirm(text = "Convert", isDefault = true),
          AlertDialogAction.Custom("Reload"),
          AlertDialogAction.Cancel("Cancel")
        )
      ).type) {
        is AlertDialogActionType.Cancel -> Unit
        // Convert: the file is written back using the chosen charset
        is AlertDialogActionType.Confirm -> change {
          // Each branch sets a single attribute in its own change transaction, wrapped by
          // maybeShared for this file entity.
          maybeShared(docFile) {
            set(docFile, DocumentFileEntity.writeCharsetAttr, DetectedCharset.Charset(confirmedItem.name()))
          }
        }
        // Reload: the file is only re-read using the chosen charset
        is AlertDialogActionType.Custom -> change {
          maybeShared(docFile) {
            set(docFile, DocumentFileEntity.readCharsetAttr, DetectedCharset.Charset(confirmedItem.name()))
          }
        }
      }
    }
  }

  /**
   * This object is the factory passed to gotoProviderFactory. Its trigger ties the panel to the
   * Show Encoding Selector action.
   */
  companion object : GotoProviderFactory<GotoProviderWithListResult<Charset>> {
    override val name: String = "Change Encoding"
    override val plaqueText: String = "Encoding"
    override val ReadScope.placeholderText: String
      get() = "Select encoding"
    /**
     * The panel opens with an empty query instead of the editor's selected text.
     */
    override val useSelectionForInitialQuery: Boolean = false
    override val trigger: Trigger
      get() = EditorActionId.ShowEncodingSelector.id

    @Composable
    override fun ElnoviaContext.createProvider(
      actionContext: ActionContext,
    ): ChangeEncodingGotoProvider {
      // These non-null assertions depend on the action being enabled only when a last editor with
      // a file entity exists. Without that, opening the panel would throw.
      val editor = getLastEditorEntity(actionContext)!!
      val documentFileEntity = editor.document.getDocumentFileEntity()!!
      return ChangeEncodingGotoProvider(documentFileEntity, getCurrent(LocalPluginScope))
    }
  }
}
