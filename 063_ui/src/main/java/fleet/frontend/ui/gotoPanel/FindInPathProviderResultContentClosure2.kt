/*
 * Renders the results panel for one find-in-path search. When nothing was found, it shows the
 * provider's empty-state placeholder built from the query path, mask and option cells. Otherwise
 * it builds a full-size column that holds an optional result count, a list of matches with preview
 * and replace context actions, and, in replace mode, a footer. One Replacer, created on each
 * render, is shared by both context actions and the footer.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
    private val resultContent: FocusTargetScope,
) : Function1<ElnoviaContext, Unit> {
    override fun invoke(context: ElnoviaContext) {
        if (result.found.isEmpty()) {
            with(provider) {
                context.EmptyStatePlaceholder(queryPath, queryMask, options)
            }
        } else {
            context.Column(modifier = Modifier.fillMaxSize(), reverseLayout = true) {
                // The count is shown only for a non-empty query text, even when matches exist.
                if (result.query.text.isNotEmpty()) {
                    with(provider) {
                        CountOfResults(result)
                    }
                }
                // The Replacer is built here so that the Replace action, the Replace All action
                // and the Footer all receive this same instance. Its button-enabled state starts
                // as false.
                val replacer = Replacer(
                    pluginScope = provider.pluginScope,
                    keyFn = keyFn,
                    buttonEnabled = state { false },
                    requestId = provider.requestId,
                )
                // Short paths are computed once per render and shared by every row's
                // SearchResultItem, not recomputed per item.
                val shortPaths = result.buildShortUnambiguousPaths()
                // The list receives at most query.limit items, so 500 matches with a limit of 100
                // shows the first 100. Navigation params are built with true and preview params
                // with false. Replace One gets listState, but Replace All does not.
                resultContent.InnerListWithPreview(
                    inputText = result.query.text,
                    elements = result.found.take(result.query.limit),
                    keyFn = FindInPathProviderResultContentClosure2x1x3(keyFn),
                    contentFn = { item, opts ->
                        SearchResultItem(item, shortPaths, opts)
                    },
                    modifier = Modifier.weight(1f).contextActions(
                        buildAction(FindInPathActionIds.ReplaceOne.id, "Replace", FindInPathProviderResultContentClosure2x1x1(replacer, result, listState, replacement)),
                        buildAction(FindInPathActionIds.ReplaceAll.id, "Replace All", FindInPathProviderResultContentClosure2x1x2(replacer, result, replacement))
                    ),
                    listState = listState,
                    afterRender = { model, actions ->
                        if (result.hasMore) {
                            // The callback fires only while result.hasMore is set, so a complete
                            // result set never asks for more items.
                            onRenderLastItem(model, actions)
                        }
                    },
                    navigationParamsFn = {
                        it.toNavigationParams(true)
                    },
                    previewParamsFn = {
                        it.toNavigationParams(false)
                    },
                )

                // The footer is added only in REPLACE mode. Other modes show just the count and
                // the list.
                if (mode == SearchMode.REPLACE) {
                    with(provider) {
                        Footer(
                            result = result,
                            listState = listState,
                            replacement = replacement,
                            replacer = replacer,
                        )
                    }
                }
            }
        }
    }
}
