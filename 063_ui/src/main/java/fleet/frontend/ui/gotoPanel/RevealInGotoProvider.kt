/*
 * Builds a go-to panel that lists the tools able to open the current context, plus the action that
 * shows that panel. search gathers the actions tagged as internal or external reveal-in targets
 * and strips each name down to its target. It keeps the names that match the query and emits them
 * as a single result. resultContent renders that result as a keyboard-driven list. Accepting an
 * item closes the dialog and then runs the chosen action in the context the panel was opened from.
 * The companion factory creates one provider per action context and ties it to the
 * ShowRevealInPanel trigger.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.layout.closeDialogAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import fleet.frontend.actions.collectActions
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag

/**
 * originalContext is the context the panel was invoked from, kept so the selected tool acts there
 * rather than in the dialog's own context.
 */
class RevealInGotoProvider(
    private val originalContext: ActionContext
) : GotoProvider<RevealInResult> {

    override suspend fun search(
        queryText: String,
        options: Map<GotoProviderSearchOption, Boolean>,
        limit: Int
    ): Flow<RevealInResult> {
        val matcher = GotoMatcher(queryText)
        // The flow is cold, so actions are collected and filtered only when a collector
        // subscribes, and each collection emits exactly one result.
        return flow {
            // Matching runs on the stripped target name (the third element), not on the full
            // presentation title.
            val activeTools = collectRevealInActions(originalContext).filter {
                matcher.matches(it.third)
            }
            emit(
                RevealInResult(
                    queryText,
                    matcher = matcher,
                    activeTools = activeTools,
                )
            )
        }
    }

    @OptOutFromScopes
    @Composable
    override fun FocusTargetScope.resultContent(
        result: RevealInResult,
        options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
        onRenderLastItem: (model: ListModel<*>, listActions: ListActions<*>) -> Unit,
    ) = boundary {

        // Cells get the same query's matcher that did the filtering, so what is shown agrees with
        // what was kept.
        val matcher = result.matcher.toMatcher()

        // With nothing to show, only the hint is drawn and no list model is built.
        if (result.activeTools.isEmpty()) {
            gotoPanelHintLabel("No tools found")
            return@boundary
        }

        val selectionState = defaultListState()

        // Item keys and indices are positions in activeTools. onAccept closes the dialog first,
        // runs an action only when exactly one item is selected, and returns STOP so the accept
        // event goes no further.
        val model = listModel(
            itemCount = result.activeTools.size,
            items = selectionState,
            options = ListViewOptions(
                keyboard = true,
                scroll = true,
                contentPadding = PaddingValues(vertical = 8.dp),
            ),
            onAccept = { selected ->
                actionContext.performAction(closeDialogAction)
                selected.singleOrNull()?.let { choice ->
                    // Run the chosen tool in the context the panel was opened from
                    with(HandlerScope(originalContext)) {
                        // first is the Action of the chosen triple.
                        actionContext.performAction(result.activeTools[choice].first)
                    }
                }
                Propagate.STOP
            },
            item = { index ->
                val (tool, _, name) = result.activeTools[index]
                ListItem(
                    key = index,
                    index = index,
                ) { options ->
                    val icon = tool.defaultPresentation.icon
                    gotoPanelListCell(
                        name,
                        icon = icon,
                        options = options.copy(
                            matcher = matcher
                        ),
                    )
                }
            },
        )

        InnerList(
            listModel = model,
            updateScrollPositionFromFocus = true,
        )
    }

    /**
     * ID is what showRevealInPanelAction lists in providerIds to select this provider.
     */
    companion object : GotoProviderFactory<RevealInResult> {
        val ID = GotoProviderFactory.ID("reveal-in")

        override val plaqueText: String? = null

        override val name: String = "Open In"

        override val ReadScope.placeholderText: String
            get() = "Search tools"

        override val trigger: Trigger
            get() = FleetActionIds.ShowRevealInPanel.id
        /**
         * The query starts empty instead of being seeded from the editor selection.
         */
        override val useSelectionForInitialQuery: Boolean = false

        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<RevealInResult> {
            return RevealInGotoProvider(actionContext)
        }
    }
}

/**
 * Prefixes are removed in sequence and case-sensitively, for example "Open in Terminal…" loses
 * "Open in" to give " Terminal…", then the ellipsis to give " Terminal", then the spaces to give
 * "Terminal". Sorting by the external-tag Boolean puts false, the internal targets, before true.
 */
fun collectRevealInActions(actionContext: ActionContext): List<Triple<Action, ActionPresentation, String>> =
  // the actions of either tag (an action carries one of them)
  (collectActions(actionContext, tags = setOf(REVEAL_IN_INTERNAL_ACTION_TAG)) + collectActions(actionContext, tags = setOf(REVEAL_IN_EXTERNAL_ACTION_TAG)))
    .map { (action, presentation) ->
      // keep only the target name, without the leading verb and the trailing ellipsis
      Triple(action, presentation, presentation.name.removePrefix("Show in").removePrefix("Open in").removePrefix("Reveal in").removeSuffix("\u2026").trim())
    }
    .sortedWith(
      // internal targets first, then by name
      compareBy<Triple<Action, ActionPresentation, String>> { (_, presentation) -> presentation.tags.contains(REVEAL_IN_EXTERNAL_ACTION_TAG) }
        .thenBy { it.third }
    )

/**
 * The action is titled "Open In…", and its extra search terms let it be found under the other
 * verbs as well.
 */
val showRevealInPanelAction = showGotoProviderAction(
  actionId = FleetActionIds.ShowRevealInPanel.id,
  title = "Open In\u2026",
  providerIds = listOf(RevealInGotoProvider.ID),
  presentationFromActions = { _, defaultPresentation ->
    defaultPresentation.copy(
      searchTerms = listOf("Show in\u2026", "Reveal in\u2026", "Select in\u2026")
    )
  }
)
