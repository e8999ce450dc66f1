/*
 * Supplies goto-panel results from an embedding-based code search and draws them as a list. search
 * cancels any earlier searchJob and takes the first EmbeddingSearchExtensionEntity. It fetches a
 * token through that entity's searchApi, then returns a channel flow when both a token and a
 * non-blank query exist, and another flow otherwise. getSearchToken records in authFailed whether
 * the last token fetch failed authentication, and emptyText reads that flag to pick the hint for
 * an empty result. resultContent shows either that hint or a column of rows, and line draws each
 * row through a closure class.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.fontFeaturesOf
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.withPathTooltip

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.defaultListState

@OptIn(kotlin.time.ExperimentalTime::class)
class FindInEmbeddingsProvider(override val initialQuery: String, private val requestId : StateCell<Long>) : GotoProvider<SearchResult> {
    /**
     * Written only by getSearchToken, so it reflects the most recent token attempt and keeps its
     * value when search returns before fetching a token.
     */
    private var authFailed = false

    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int,
    ): Flow<SearchResult> {
        // Cancelling first means the previous search job is stopped even when this call returns
        // early for a missing entity.
        searchJob?.cancel()
        // Without any extension entity there is no search backend, so the result is an empty flow
        // and authFailed is left unchanged.
        val searchEntity = EmbeddingSearchExtensionEntity.all().firstOrNull() ?: return emptyFlow()

        val searchProvider = searchEntity.searchApi
        // The token is fetched before the query is checked, so a blank query still updates
        // authFailed.
        val token = getSearchToken(searchProvider)

        // Both conditions must hold; for example, a valid token with the query "  " takes the else
        // branch.
        return if (token != null && queryText.isNotBlank()) {
            channelFlow(FindInEmbeddingsProviderSearchClosure3(this, searchEntity, queryText))
        } else {
            flow(FindInEmbeddingsProviderSearchClosure2())
        }
    }

    @OptOutFromScopes
    @Composable
    override fun FocusTargetScope.resultContent(
        result: SearchResult,
        options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
        onRenderLastItem: (
            ListModel<*>,
            ListActions<*>,
        ) -> Unit
    ) {
        val currentRequestId = requestId.read().toLong()

        // A fresh list state per query and request
        val listState = scope(result.query to currentRequestId) {
            defaultListState()
        }

        // A null or empty query renders nothing at all, not even the hint, while a non-empty query
        // with no items falls through to the hint.
        if (result.query.isNullOrEmpty()) {
            return
        }
        if (result.items.isEmpty()) {
            gotoPanelHintLabel(emptyText())
        } else {
            Column(
                Modifier.fillMaxSize(),
                propagateMinConstraints = true,
                content = FindInEmbeddingsProviderResultContentClosure(result, this, this@FindInEmbeddingsProvider, listState)
            )
        }
    }

    /**
     * The message depends on the last getSearchToken outcome, so a failed authentication shows the
     * token error in place of "Nothing found".
     */
    fun emptyText(): String {
        return when {
            authFailed -> "Could not retrieve Space token"
            else -> "Nothing found"
        }
    }

    /**
     * Only SpaceAuthenticationException is turned into null with authFailed set; any other
     * exception propagates to search's caller.
     */
    internal suspend fun getSearchToken(searchApi: SearchApi): String? {
        try {
            return searchApi.getToken().also {
                authFailed = false
            }
        } catch (e: SpaceAuthenticationException) {
            authFailed = true
        }
        return null
    }

    @Composable
    internal fun ElnoviaContext.line(
        item: SearchResultItem,
        opts: ListItemOpts,
        rootPath: String
    ) {
        val colors = popupItemCellColors(opts)
        // The item is resolved against rootPath, and the tooltip shows the resulting path relative
        // to the workspace root.
        val fileAddress = item.toFileAddress(rootPath)
        withPathTooltip(
            fileAddress,
            filename = item.filename,
            presentationOptions = PathPresentationOptions.WorkspaceRootRelative
        ) {
            Row(
                Modifier
                    .height(defaultListCellHeight)
                    .background(colors.fill)
                    .padding(horizontal = gotoPanelPadding),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                UiText(
                    text = item.codeSnippet.replace("\n", ""),
                    color = colors.text,
                    trim = Trim.End,
                )
                UiText(
                    text = item.filename,
                    color = colors.secondaryText,
                    trim = Trim.Start,
                    fontFeatures = fontFeaturesOf(FontFeatureTag.tnum)
                )
            }
        }
    }

    internal var searchJob: Job? = null

    companion object {
        internal val debounceDuration = 1.toDuration(DurationUnit.SECONDS)

        /**
         * Factory bound to the FindInEmbeddings trigger, through which the panel can create this
         * provider.
         */
        val FindFactory = FindInEmbeddingsProviderFactory(CommonTrigger.FindInEmbeddings, true)
    }
}
