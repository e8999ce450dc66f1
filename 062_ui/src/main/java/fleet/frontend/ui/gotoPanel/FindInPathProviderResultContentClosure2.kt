/*
 * Renders a text-search result. With no matches it shows the provider's empty-state placeholder,
 * built from the query path, mask and option cells. Otherwise it fills a scrollable column with a
 * result count, a list with file previews and, in replace mode only, a footer. A single Replacer,
 * built from the plugin scope, key function, a fresh state cell and the provider's request id,
 * serves the Replace action, the Replace All action and the footer.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.api.FileDescriptor
import fleet.compose.foundation.contextActions
import fleet.frontend.editor.SearchMode
import fleet.frontend.places.FindInPathItem
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState

internal class FindInPathProviderResultContentClosure2(
  private val result: FindInPathResults,
  private val provider: FindInPathProvider,
  private val options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val keyFn: (FindInPathItem) -> Pair<FileDescriptor, TextRange>,
  private val listState: StateCell<ListState>,
  private val replacement: TextInputData,
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  private val mode: SearchMode,
  private val focusScope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(ctx: ElnoviaContext) {
    // An empty found list takes the placeholder path, so no Replacer, list or footer is built.
    if (result.found.isEmpty()) {
      with(provider) {
        ctx.EmptyStatePlaceholder(provider.queryPath, provider.queryMask, options)
      }
    } else {
      ctx.Column(modifier = Modifier.fillMaxSize(), scrollable = true) {
        // The count is shown only when the query text is not empty.
        if (result.query.text.isNotEmpty()) {
          with(provider) { CountOfResults(result) }
        }
        // Building the Replacer once means both context actions and the footer share the same
        // state cell and request id.
        val replacer = Replacer(provider.pluginScope, keyFn, state(FindInPathProviderResultContentReplacerClosure2x1x1), provider.requestId)
        // Short paths are computed over the whole result and used only by the preview renderer.
        val paths = buildShortUnambiguousPaths(result)
        // The list shows at most query.limit items: with a limit of 100 and 250 found, 100 rows
        // appear.
        focusScope.InnerListWithPreview(
          query = result.query.text,
          items = result.found.take(result.query.limit),
          keyFunction = FindInPathProviderResultContentClosure2x1x3(keyFn),
          previewRenderer = FindInPathProviderResultContentClosure2x1x4(paths),
          modifier = Modifier.weight(1.0f).contextActions(
            buildAction(FindInPathActionIds.ReplaceOne.id, "Replace",
              FindInPathProviderResultContentClosure2x1x1(replacer, result, listState, replacement)),
            buildAction(FindInPathActionIds.ReplaceAll.id, "Replace All",
              FindInPathProviderResultContentClosure2x1x2(replacer, result, replacement)),
          ),
          listState = listState,
          renderLastItem = FindInPathProviderResultContentClosure2x1x5(result, onRenderLastItem),
          itemRenderer = FindInPathProviderResultContentClosure2x1x6(),
          emptyRenderer = FindInPathProviderResultContentClosure2x1x7(),
        )
        // The footer appears only in REPLACE mode, while the Replace context actions stay attached
        // to the list in every mode.
        if (mode == SearchMode.REPLACE) {
          with(provider) { Footer(result, listState, replacement, replacer) }
        }
      }
    }
  }
}
