/*
 * Registers an editor action that opens a goto panel offering the LF and CRLF line endings, and
 * stores the chosen one on the current file. The action is hidden unless the last editor still
 * exists and has a document file entity. Its callback opens the panel by factory ID. The companion
 * factory then builds a provider for that editor's file, and confirming an item writes the line
 * separator attribute directly, with no dialog.
 */
package fleet.plugins.misc.frontend.editor

import andel.text.LineEnding
import androidx.compose.runtime.Composable
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import com.jetbrains.rhizomedb.exists
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Propagate

/**
 * docFile is public and fixed when the provider is created, so each confirmation changes the file
 * that was open when the panel appeared.
 */
internal class ChangeLineEndingsGotoProvider(val docFile: DocumentFileEntity, private val pluginScope: PluginScope) : GotoProviderWithSimpleList<LineEnding>() {
  override fun itemName(item: LineEnding): String = item.name
  override fun emptyText(): String = "No encodings available found"

  /**
   * Only these two endings are offered, in this order.
   */
  private val allLineEndings: List<LineEnding> = listOf(LineEnding.LF, LineEnding.CRLF)

  /**
   * Always emits both endings once and leaves the query text unchanged.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<LineEnding>> {
    return flow {
      emit(GotoProviderWithListResult(allLineEndings, queryText, null))
    }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: LineEnding) {
    // Writes the chosen ending straight away, inside a saga on the plugin scope that is also given
    // docFile.
    pluginScope.saga(docFile) {
      change {
        maybeShared(docFile) {
          set(docFile, DocumentFileEntity.lineSeparatorAttr, confirmedItem)
        }
      }
    }
  }

  companion object : GotoProviderFactory<GotoProviderWithListResult<LineEnding>> {
    override val trigger: Trigger = EditorActionId.ShowLineEndingsSelector.id
    override val name: String = "Change Line Endings"
    override val plaqueText: String = "Line Endings"
    override val useSelectionForInitialQuery: Boolean = false
    override val ReadScope.placeholderText: String
      get() = "Select line endings"

    /**
     * Read from the action context. The double-bang assertions depend on the action being hidden
     * when either value is missing.
     */
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ChangeLineEndingsGotoProvider {
      val lastEditorEntity = actionContext.lastEditorEntity
      val docFile = lastEditorEntity!!.document.documentFileEntity!!
      return ChangeLineEndingsGotoProvider(docFile, localPluginScope.current)
    }
  }
}

private val ChangeLineEndingsProviderFactoryID = GotoProviderFactory.ID("change-line-endings")

fun ContributionScope.registerChangeLineEndingsAction(pluginScope: PluginScope) {

  // This is the companion factory, not a provider instance. A new provider is created each time
  // the panel opens.
  val provider = ChangeLineEndingsGotoProvider

  gotoProviderFactory(ChangeLineEndingsProviderFactoryID, provider)

  actions {
    action(id = EditorActionId.ShowLineEndingsSelector.id, name = "Change Line Endings…") {
      // The action needs this data key. The dynamic block below reads the editor's current value
      // to decide between hiding the action and attaching a callback.
      val editor = required(FleetDataKeys.lastEditorEntity)
      dynamic {
        when {
          // don't show action if no usable backing file available
          !editor.value.exists() -> setHidden(true)
          // A file-less document hides the action, where the encoding action only disables its
          // own.
          editor.value.document.getDocumentFileEntity() == null -> setHidden(true)
          else -> callback {
            // Uses the plugin scope passed in at registration, together with the callback's
            // internal action context.
            performGotoPanelAction(
              listOf(ChangeLineEndingsProviderFactoryID),
              pluginScope = pluginScope,
              actionContext = this@callback.__internalActionContext,
            )
            Propagate.STOP
          }
        }
      }
    }
  }
}
