package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.GhostButton
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.lensNoRemember
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ElnoviaContext
import elnovia.read
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.core.actionContext
import elnovia.ui.core.getFocusNode

/**
 * The text search of the goto panel: its options, and the path, mask and replacement inputs kept in the search state
 * of [parameters]. [requestId] counts the searches asked for, so a replace can ask for a fresh search.
 */
class FindInPathProvider(
  val pluginScope: PluginScope,
  val query: String,
  override val options: List<GotoProviderSearchOption>,
  val requestId: StateCell<Long>,
  val parameters: StateCell<TextSearchState>,
) : GotoProvider<FindInPathResults> {
  override val initialQuery: String get() = query

  override val reactive: Boolean get() = true

  /** A replace counts [requestId] up, which starts the search again, as a change of the folder or the file mask does. */
  override fun ElnoviaContext.dependencies(): Array<Any?> = arrayOf(read(requestId), read(queryPath).content, read(queryMask).content)

  /** The results open in the search view by the provider's own Open in Tab action (bound in [resultContent]). */
  override fun canExportResults(queryText: String): GotoProvider.ExportType = GotoProvider.ExportType.CUSTOM

  /**
   * The matches of [queryText] with the checked options, in the folder and files of the path and mask inputs: they
   * come as they are found, then once more when the search is over.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<FindInPathResults> {
    val state = parameters.readNonReactive()
    val query = TextSearchQuery(text = queryText,
                                caseSensitive = options[FindInPathOptions.CaseSensitive] == true,
                                words = options[FindInPathOptions.Words] == true,
                                regex = options[FindInPathOptions.Regex] == true,
                                limit = limit,
                                path = state.path.content,
                                mask = state.mask.content)
    if (queryText.isEmpty()) return flowOf(FindInPathResults(query, false, emptyList()))
    return flowOf<FindInPathResults?>(null).onCompletion(FindInPathProviderSearchClosure2(query, ArrayList<FindInPathItem>())).filterNotNull()
  }

  /** The matches, each confirmed by opening its file at the match; a search that found nothing tells so. */
  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: FindInPathResults,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    if (result.found.isEmpty()) {
      if (!result.isSearching && result.query.text.isNotEmpty()) {
        Column(content = FindInPathProviderEmptyStatePlaceholderClosure(queryPath, queryMask, options))
      }
      return
    }
    val shortPaths = buildShortUnambiguousPaths(result)
    val replace = options[FindInPathOptions.Replace]?.let { read(it) } == true
    val mode = if (replace) SearchMode.REPLACE else SearchMode.FIND
    Column(Modifier.fillMaxSize().contextActions(Action(FindInPathActionIds.OpenInTab.id, "Open in Tab", triggers = setOf(CommonTrigger.OpenInTab),
                                                        perform = FindInPathProviderResultContentClosure(result, read(replacement), mode)))) {
      val listState = (this as ElnoviaContext).InnerListWithPreview(
        value = result.query.text,
        list = result.found.take(result.query.limit),
        onChange = { _, item -> FindInPathProviderResultContentKeyFnClosure(item) },
        render = { context, item, opts -> context.SearchResultItem(item, shortPaths, opts) },
        onRenderLastItem = onRenderLastItem.takeIf { result.hasMore },
        onSelect = { _, item -> item.toNavigationParams(false) },
        modifier = Modifier.weight(1f),
      )
      // The replace footer shows only with the replace option on.
      if (replace) {
        val replacer = Replacer(pluginScope, { FindInPathProviderResultContentKeyFnClosure(it) }, state { false }, requestId)
        FindInPathProviderFooterClosure(replacer, result, listState, read(replacement))(this)
      }
    }
  }

  /** The Open in Tab button of the panel's header: it performs the Open in Tab action of the results, found below the panel. */
  @OptOutFromScopes
  @Composable
  override fun ElnoviaContext.headerSuffixContent(result: FindInPathResults?) {
    val panel = getFocusNode()
    GhostButton(text = "Open in Tab", enabled = result?.found?.isNotEmpty() == true) { actionContext(panel).performAction(CommonTrigger.OpenInTab) }
  }

  /** The folder and file mask inputs under the query, and with the replace option on, the input of the replacement text. */
  @OptOutFromScopes
  @Composable
  override fun ColumnScope.querySectionExtensionContent(options: Map<GotoProviderSearchOption, Boolean>) {
    with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
      Filters(textInputModel(queryPath), textInputModel(queryMask), defaultTextInputStyle(), Modifier.padding(horizontal = gotoPanelPadding)) { requestId.update { it + 1 } }
    }
    if (options[FindInPathOptions.Replace] == true) {
      textInput(textInputModel(replacement))
    }
  }

  val queryPath: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderQueryPathClosure) { state, path -> state.copy(path = path) }

  val queryMask: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderQueryMaskClosure) { state, mask -> state.copy(mask = mask) }

  val replacement: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderReplacementClosure, FindInPathProviderReplacementClosure2)

  companion object {
    /** The id of the text search that opens with the replace option on. */
    val replaceFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("replace-in-path")
  }
}
