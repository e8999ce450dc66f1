/*
 * Offers a goto-panel list of languages for the last active editor and switches that editor's
 * language when one is picked. The companion object acts as the factory: it supplies the panel's
 * labels and trigger, and builds a provider bound to the editor from the action context and to the
 * local plugin scope. Searching maps the database query of unique media types into a flow of list
 * results, so the list refreshes whenever that data changes. Confirming runs the language update
 * as an asynchronous change in the plugin scope.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.isInternalMode
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.language.lookupUniqueMediaTypes
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.Trigger

/**
 * editor is null when the action context has no editor; in that case confirming an item changes
 * nothing.
 */
internal class ChangeLanguageGotoProvider(private val editor: EditorEntity?, val pluginScope: PluginScope) : GotoProviderWithSimpleList<ChangeLanguageGoToProviderItem>() {
  companion object : GotoProviderFactory<GotoProviderWithListResult<ChangeLanguageGoToProviderItem>> {
    override val plaqueText: String
      get() = "Language"
    override val name: String
      get() = "Change Language"
    override val trigger: Trigger
      get() = EditorActionId.ShowLanguageSelector.id
    /**
     * The panel opens with an empty query instead of the editor's selected text.
     */
    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val ReadScope.placeholderText: String
      get() = "Select language"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ChangeLanguageGotoProvider = ChangeLanguageGotoProvider(getLastEditorEntity(actionContext),
                                                                                                                                   localPluginScope.current)
  }

  override val reactive: Boolean
    get() = true

  /**
   * The auto-detect entry has no icon, and a language without its own icon falls back to the
   * plain-text file type icon.
   */
  override fun itemIcon(item: ChangeLanguageGoToProviderItem): ThemeKey<String>? = when (item) {
    ChangeLanguageGoToProviderItem.AutoDetect -> null
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> item.icon ?: IconKeys.FileTypes.text
  }

  /**
   * Lets a language also match by the presentable names of the file-name detection entities that
   * share its media type, plus the media type's subtype. Items without a definition or media type,
   * and auto-detect, get no synonyms.
   */
  override fun synonyms(item: ChangeLanguageGoToProviderItem): List<String> = when (item) {
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> item.definition?.mediaType?.let { mediaType ->
      entities(MediaTypeFileNameDetectionSharedEntity.mediaTypeAttr, mediaType).map { it.presentableText } + mediaType.subType
    } ?: listOf()
    ChangeLanguageGoToProviderItem.AutoDetect -> listOf()
  }

  override fun tailText(item: ChangeLanguageGoToProviderItem): String? = when (item) {
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> item.tailText?.takeIf { isInternalMode() }
    ChangeLanguageGoToProviderItem.AutoDetect -> null
  }

  override fun itemName(item: ChangeLanguageGoToProviderItem): String = when (item) {
    ChangeLanguageGoToProviderItem.AutoDetect -> "Auto Detect"
    is ChangeLanguageGoToProviderItem.LanguageDefinition -> item.name
  }

  override fun emptyText(): String = "No languages found"

  /**
   * The query text does not filter the items here. It is passed into each result together with the
   * full chooser list, and limit and options are not used.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<ChangeLanguageGoToProviderItem>> = queryAsFlow {
    lookupUniqueMediaTypes()
  }.map { languages ->
    GotoProviderWithListResult(
      languageChooserItems(languages),
      queryText,
      null,
    )
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: ChangeLanguageGoToProviderItem) {
    pluginScope.changeAsync {
      // The existence check runs inside the change because the editor entity may have been removed
      // after the panel opened.
      if (editor != null && editor.exists()) {
        updateEditorLanguage(editor, confirmedItem)
      }
    }
  }
}
