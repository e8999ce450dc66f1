/*
 * Draws an editor's find and replace panel: a row of search and replace inputs, option toggles,
 * occurrence navigation and a close button, with keyboard actions bound to keymap triggers. Every
 * input action is built by searchAction, which ties one or more triggers to a suspend callback for
 * the session, and commonSearchContextActions supplies the six actions both inputs share. The
 * panel's error flag comes from a reactive database query on the session, debounced by 100 ms, and
 * searchPanelBackground turns it into the border colour. Replacing runs from replaceOne or
 * replaceAll into replace, which picks intervals from the session's searchIntervals and expands
 * group references with prepareReplacement inside a saga. After that it moves the selection and
 * applies the change. currentOccurrenceText formats the caret's position among the matches.
 */
package fleet.frontend.ui.editor

import andel.editor.Editor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.charSequence

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.foundation.contextActions
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.focusTraversalScope
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.Edge
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.outline
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.TextSearchStatus
import fleet.frontend.editor.pattern
import fleet.frontend.editor.selectAllOccurrences
import fleet.frontend.editor.selectNextOccurrence
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.gotoPanel.textSearchQueryPlaceholder
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.util.EnumSet
import fleet.util.enumSetOf

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import elnovia.impl.effectCoroutineContextCompositionLocal
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.model.performActionViaTriggers
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.model.Propagate
import elnovia.windowManagement.extensions.SHIFT_ONLY
import elnovia.model.components.TextInputData
import elnovia.ui.components.borderlessTextInputStyle
import elnovia.ui.components.mouseBlocker
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.components.TriggerChordsKey
import elnovia.Bindings
import elnovia.withBindings
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys

import org.jetbrains.annotations.Nls

/**
 * Shared by VerticalSeparator, HorizontalSeparator and the outline drawn by searchPanelBackground,
 * so dividers and border keep one width.
 */
private val SearchPanelSeparatorThickness = Thickness.regular

internal val SearchPanelBackgroundCornerRadius = 4.dp
/**
 * Used three ways: as the panel's horizontal padding, as the gap of SearchPanelArrangement and as
 * the vertical padding of every SearchInput.
 */
internal val SearchPanelContentInset = 6.dp
/**
 * Gap between children of the SearchView, ReplaceView, SearchOccurrences and SearchOptions rows.
 */
internal val SearchPanelArrangement: Arrangement.HorizontalOrVertical = Arrangement.spacedBy(SearchPanelContentInset)

/**
 * Top-level panel. It works out from availableSearchModes whether the replace section is offered
 * and whether it shows. With {FIND, REPLACE}, replace is allowed and shows only while the session
 * is in REPLACE mode. With {REPLACE} alone, isOnlyReplace is true, isReplaceAllowed is false and
 * replace always shows. With {FIND} alone, neither holds. The expand and hide actions are attached
 * to the whole row, so their triggers work from any focused child.
 */
@Composable
fun ElnoviaContext.EditorSearchPanel(
    session: TextSearchSessionEntity,
    editor: State<TextSearchEditor>,
    modifier: Modifier = Modifier,
    availableSearchModes: EnumSet<SearchMode> = enumSetOf(SearchMode.FIND, SearchMode.REPLACE),
) {
    // An empty mode set fails here with IllegalStateException before anything is composed.
    check(availableSearchModes.isNotEmpty()) { "Don't create the text search session if no modes are allowed" }

    // The error flow follows the kernel's db, so it is collected in the window's effect context, which has the kernel.
    val hasErrorState = remember(session) { session.hasError() }.collectAsState(false, getCurrent(effectCoroutineContextCompositionLocal).minusKey(Job))
    val isOnlyReplace = availableSearchModes == enumSetOf(SearchMode.REPLACE)
    val isReplaceAllowed = availableSearchModes.contains(SearchMode.REPLACE) && !isOnlyReplace
    // Only-replace panels ignore the session's mode. Otherwise the session must be in REPLACE mode
    // and replace must be allowed.
    val replaceActive = (isReplaceAllowed && session.isReplaceActive()) || isOnlyReplace
    // One requester kept across recompositions. It is shared by defaultFocusOnEnter, the hide
    // action and the content, so each of them moves focus to the same find field.
    val findFieldFocusRequester = remember { FocusRequester() }
    val pluginScope = LocalPluginScope.current
    Row(
        modifier
            .testData(SearchWidgetKeys.appeared, Unit)
            .widthIn(min = 450.dp)
            .mouseBlocker()
            .padding(horizontal = SearchPanelContentInset)
            .focusTraversalScope()
            .defaultFocusOnEnter(findFieldFocusRequester)
            .contextActions(
                expandReplaceSectionAction(session, pluginScope),
                hideReplaceSectionAction(session, findFieldFocusRequester, pluginScope),
            ),
        verticalAlignment = Alignment.Top,
        content = EditorSearchPanelEditorSearchPanelClosure2x1(
            isReplaceAllowed,
            session,
            findFieldFocusRequester,
            hasErrorState,
            availableSearchModes,
            isOnlyReplace,
            editor,
            replaceActive,
        ),
    )
}

/**
 * Bound to the Replace trigger. Unlike the hide action, its callback goes through intentCallback
 * in the plugin scope.
 */
private fun expandReplaceSectionAction(
    session: TextSearchSessionEntity,
    pluginScope: PluginScope,
): Action =
    buildAction(
        id = EditorSearchPanelActionIds.ExpandReplaceSection.id,
        name = "Expand Replace Section",
    ) {
        shortcut(CommonTrigger.Replace)
        intentCallback(pluginScope, EditorSearchPanelExpandReplaceSectionActionClosure1x1(session))
    }

/**
 * Bound to the Find trigger. It receives the find field's focus requester, so collapsing replace
 * can hand focus back to the find input.
 */
private fun hideReplaceSectionAction(
    session: TextSearchSessionEntity,
    findFieldFocusRequester: FocusRequester,
    pluginScope: PluginScope,
): Action =
    buildAction(
        id = EditorSearchPanelActionIds.HideReplaceSection.id,
        name = "Hide Replace Section",
    ) {
        shortcut(CommonTrigger.Find)
        callback(EditorSearchPanelHideReplaceSectionActionClosure1x1(findFieldFocusRequester, pluginScope, session))
    }

/**
 * The IntrinsicSize.Max height makes the row as tall as its tallest child, so children that fill
 * the height, such as VerticalSeparator, stretch to match it.
 */
@Composable
internal fun ElnoviaContext.SearchView(session: TextSearchSessionEntity, editor: State<TextSearchEditor>, focusRequester: FocusRequester, modifier: Modifier = Modifier) {
    Row(
        modifier.height(IntrinsicSize.Max),
        horizontalArrangement = SearchPanelArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = EditorSearchPanelSearchViewClosure1x1(session, editor, focusRequester),
    )
}

/**
 * Same layout as SearchView, for the replace line.
 */
@Composable
internal fun ElnoviaContext.ReplaceView(session: TextSearchSessionEntity, editor: State<TextSearchEditor>, modifier: Modifier = Modifier) {
    Row(
        modifier.height(IntrinsicSize.Max),
        horizontalArrangement = SearchPanelArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = EditorSearchPanelReplaceViewClosure1x1(session, editor),
    )
}

/**
 * Icon and tooltip follow the session mode. In REPLACE mode it shows chevronDown with the Find
 * trigger, the trigger of the hide action. In any other mode it shows chevronRight with the
 * Replace trigger, the trigger of the expand action.
 */
@Composable
internal fun ElnoviaContext.ToggleReplaceButton(
    session: TextSearchSessionEntity,
    findFieldFocusRequester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    val (iconKey, trigger) = when (session.mode) {
        SearchMode.REPLACE -> IconKeys.chevronDown to CommonTrigger.Find
        else -> IconKeys.chevronRight to CommonTrigger.Replace
    }
    val pluginScope = LocalPluginScope.current
    GhostButton(
        iconKey,
        modifier = modifier.tooltip("Toggle Replace", trigger),
        onClick = EditorSearchPanelToggleReplaceButtonClosure1x1(session, findFieldFocusRequester, pluginScope),
    )
}

@Composable
internal fun ElnoviaContext.ReplaceTextInput(
    session: TextSearchSessionEntity,
    editor: State<TextSearchEditor>,
    modifier: Modifier = Modifier,
) {
    // The input's StateCell is built by dbCell from two session-bound arguments.
    val replaceTextInput = dbCell(
        EditorSearchPanelReplaceTextInputReplaceTextInputClosure1x1(session),
        EditorSearchPanelReplaceTextInputReplaceTextInputClosure1x2(session),
    )
    val pluginScope = LocalPluginScope.current
    // The shared search actions come first, then the replace-specific ones. Both Replace entries
    // use the ReplaceOne id but answer different triggers, WrapLine and ReplaceOne. Insert Newline
    // works on this input's own cell.
    val contextModifier = modifier.commonSearchContextActions(session, editor, pluginScope)
        .overrideContextActions(
            searchAction(
                session,
                EditorSearchPanelActionIds.ReplaceOne.id,
                "Replace",
                CommonTrigger.WrapLine,
                pluginScope,
                EditorSearchPanelReplaceTextInputClosure1x1(editor, pluginScope),
            ),
            searchAction(
                session,
                EditorSearchPanelActionIds.ReplaceOne.id,
                "Replace",
                CommonTrigger.ReplaceOne,
                pluginScope,
                EditorSearchPanelReplaceTextInputClosure1x2(editor, pluginScope),
            ),
            searchAction(
                session,
                EditorSearchPanelActionIds.ReplaceAll.id,
                "Replace All",
                CommonTrigger.ReplaceAll,
                pluginScope,
                EditorSearchPanelReplaceTextInputClosure1x3(editor, pluginScope),
            ),
            searchAction(
                session,
                EditorSearchPanelActionIds.InsertNewLine.id,
                "Insert Newline",
                CommonTrigger.InsertNewlineCharacter,
                pluginScope,
                EditorSearchPanelReplaceTextInputClosure1x4(replaceTextInput),
            ),
        )
    // Plain placeholder and no suffix, unlike the search input.
    SearchInput(
        modifier = contextModifier,
        textInput = replaceTextInput,
        placeholder = "Replace",
    )
}

/**
 * Ghost-styled button whose tooltip shows the ReplaceOne trigger, matching the replace input's
 * action.
 */
@Composable
internal fun ElnoviaContext.ReplaceOnce(
    session: TextSearchSessionEntity,
    editor: State<TextSearchEditor>,
    modifier: Modifier = Modifier,
) {
    val pluginScope = LocalPluginScope.current
    Button(
        modifier.tooltip(CommonTrigger.ReplaceOne),
        "Replace",
        style = ghostButtonStyle(),
        onClick = EditorSearchPanelReplaceOnceClosure1x1(editor, pluginScope, session),
    )
}

/**
 * Ghost-styled button whose tooltip shows the ReplaceAll trigger.
 */
@Composable
internal fun ElnoviaContext.ReplaceAll(
    session: TextSearchSessionEntity,
    editor: State<TextSearchEditor>,
    modifier: Modifier = Modifier,
) {
    val pluginScope = LocalPluginScope.current
    Button(
        modifier.tooltip(CommonTrigger.ReplaceAll),
        "Replace All",
        style = ghostButtonStyle(),
        onClick = EditorSearchPanelReplaceAllClosure1x1(editor, pluginScope, session),
    )
}

/**
 * Search input. Besides the shared actions, it adds next and previous occurrence on Confirm and
 * AlternativeConfirm, a newline insert, and stepping through search history. The isSearching state
 * feeds its suffix.
 */
@Composable
internal fun ElnoviaContext.SearchTextInput(session: TextSearchSessionEntity, editor: State<TextSearchEditor>, modifier: Modifier = Modifier) {
    val isSearchingState = isSearching(session)
    val searchText = dbCell(
        EditorSearchPanelSearchTextInputSearchTextInputClosure1x1(session),
        EditorSearchPanelSearchTextInputSearchTextInputClosure1x2(session, editor),
    )
    val pluginScope = LocalPluginScope.current
    // the hint names the chords of the window's keymap, which the composition has
    val keymap = LocalTriggerChords.current
    // The placeholder is rebuilt from the query's case, word and regex flags, so toggling an
    // option changes the hint text.
    val hint = withBindings(Bindings.of { set(TriggerChordsKey, keymap) }) { buildSearchHint(session) }
    // Previous Occurrence here uses SelectPrev2, an id distinct from the SelectPrev that
    // commonSearchContextActions binds to ArrowUp and PrevOccurrence. The text cell is also
    // exposed as test data under SearchWidgetKeys.textInputModel.
    SearchInput(
        modifier = modifier
            .testData(SearchWidgetKeys.textInputModel, searchText)
            .commonSearchContextActions(session, editor, pluginScope)
            .overrideContextActions(
                searchAction(
                    session,
                    EditorSearchPanelActionIds.SelectNext.id,
                    "Next Occurrence",
                    CommonTrigger.Confirm,
                    pluginScope,
                    EditorSearchPanelSearchTextInputClosure1x1(editor),
                ),
                searchAction(
                    session,
                    EditorSearchPanelActionIds.SelectPrev2.id,
                    "Previous Occurrence",
                    CommonTrigger.AlternativeConfirm,
                    pluginScope,
                    EditorSearchPanelSearchTextInputClosure1x2(editor),
                ),
                searchAction(
                    session,
                    EditorSearchPanelActionIds.InsertNewLine.id,
                    "Insert Newline",
                    CommonTrigger.InsertNewlineCharacter,
                    pluginScope,
                    EditorSearchPanelSearchTextInputClosure1x3(searchText),
                ),
                searchAction(
                    session,
                    EditorSearchPanelActionIds.HistoryNext.id,
                    "Next History Item",
                    CommonTrigger.GotoNextHistoryItem,
                    pluginScope,
                    EditorSearchPanelSearchTextInputClosure1x4(session, searchText, pluginScope),
                ),
                searchAction(
                    session,
                    EditorSearchPanelActionIds.HistoryPrevious.id,
                    "Previous History Item",
                    CommonTrigger.GotoPrevHistoryItem,
                    pluginScope,
                    EditorSearchPanelSearchTextInputClosure1x5(session, searchText, pluginScope),
                ),
            ),
        textInput = searchText,
        placeholder = hint,
        suffix = EditorSearchPanelSearchTextInputClosure1x6(session, editor, isSearchingState),
    )
}

/**
 * Row for occurrence navigation. It receives the editor state and the plugin scope along with the
 * session.
 */
@Composable
internal fun ElnoviaContext.SearchOccurrences(session: TextSearchSessionEntity, searchEditor: State<TextSearchEditor>, modifier: Modifier = Modifier) {
    val pluginScope = LocalPluginScope.current
    Row(
        modifier,
        horizontalArrangement = SearchPanelArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = EditorSearchPanelSearchOccurrencesClosure1x1(searchEditor, pluginScope, session),
    )
}

@Composable
internal fun ElnoviaContext.SearchOptions(session: TextSearchSessionEntity, modifier: Modifier = Modifier) {
    Row(
        modifier,
        horizontalArrangement = SearchPanelArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = EditorSearchPanelSearchOptionsClosure1x1(session),
    )
}

/**
 * The tooltip shows the Cancel trigger, the same trigger the inputs map to Clear Search.
 */
@Composable
internal fun ElnoviaContext.SearchCloseButton(
    session: TextSearchSessionEntity,
    modifier: Modifier = Modifier
) {
    val pluginScope = LocalPluginScope.current
    GhostButton(
        modifier = modifier.tooltip("Close", CommonTrigger.Cancel),
        iconKey = IconKeys.close,
        onClick = EditorSearchPanelSearchCloseButtonClosure1x1(pluginScope, session),
    )
}

/**
 * Toggle for one query option. On click, mapQuery derives the new query from the current one,
 * together with the session and plugin scope.
 */
@Composable
internal fun ElnoviaContext.SearchOptionButton(
    session: TextSearchSessionEntity,
    icon: ThemeKey<String>,
    isSelected: Boolean,
    tooltip: String,
    modifier: Modifier = Modifier,
    mapQuery: TextSearchQuery.() -> TextSearchQuery
) {
    val pluginScope = LocalPluginScope.current
    ToggleButton(
        modifier = modifier.tooltip(tooltip),
        icon = icon,
        style = ghostToggleButtonStyle().run {
            copy(selectedColors = selectedColors.copy(foreground = selectedColors.foreground))
        },
        checked = isSelected,
        onClick = EditorSearchPanelSearchOptionButtonClosure1x1(pluginScope, session, mapQuery),
    )
}

/**
 * Text input shared by the search and replace fields. It has no padding and no border of its own,
 * so the panel's background draws the frame.
 */
@Composable
private fun ElnoviaContext.SearchInput(
    modifier: Modifier = Modifier,
    textInput: StateCell<TextInputData>,
    placeholder: String,
    suffix: (@Composable ElnoviaContext.() -> Unit)? = null
) {
    // The input's minimum height is the button's height less its vertical padding. For example,
    // with a height of 28 dp and a vertical padding of 4 dp, it gets 24 dp, so inputs line up with
    // the ghost buttons beside them.
    val buttonHeight = buttonStyle().run { decorations.height - decorations.verticalPadding }
    val textInputStyle = borderlessTextInputStyle().copy(padding = PaddingValues(0.dp), minHeight = buttonHeight)

    // Enter, Shift+Enter and Escape go to the panel's actions of their keymap triggers (Next and Previous Occurrence,
    // Replace, Clear Search): the multi-line input would take Enter and Shift+Enter as a new line and leave Escape
    // unanswered.
    val enterTriggers = LocalTriggerChords.current[Chord(listOf(Input.Keystroke(Keys.`return`, ModifiersState.NONE)))]
    // The same lookup for Shift+Return, which the preview handler below dispatches.
    val shiftEnterTriggers = LocalTriggerChords.current[Chord(listOf(Input.Keystroke(Keys.`return`, ModifiersState.SHIFT_ONLY)))]
    // Remembered so one collector serves every recomposition. It captures the action context at
    // the input's place in the tree, so dispatch sees the panel's overridden actions.
    val collector = remember { ActionContextCollector() }
    // Cancel is performed as the Cancel trigger, which the inputs map to Clear Search. Confirm
    // runs the Return triggers.
    textInput(
        model = textInputModel(textInput, onCancel = { actionContext.performAction(CommonTrigger.Cancel) },
                               onConfirm = { enterTriggers?.let { actionContext.performActionViaTriggers(it) } }),
        modifier = modifier.padding(vertical = SearchPanelContentInset).actionContextCollector(collector)
            .onPreviewKeyEvent { event ->
                event.type == KeyEventType.KeyDown && event.key == Key.Enter && event.isShiftPressed &&
                shiftEnterTriggers?.let { collector.collectActionContext().performActionViaTriggers(it) == Propagate.STOP } == true
            },
        placeholder = placeholder,
        trailingContent = suffix,
        style = textInputStyle,
    )
}

/**
 * Fills the row's height. Inside an IntrinsicSize.Max row, that means the tallest sibling.
 */
@Composable
internal fun ElnoviaContext.VerticalSeparator(modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxHeight()
            .width(SearchPanelSeparatorThickness)
            .background(theme[ThemeKeys.border])
    )
}

/**
 * Horizontal counterpart, filling the available width.
 */
@Composable
internal fun ElnoviaContext.HorizontalSeparator(modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxWidth()
            .height(SearchPanelSeparatorThickness)
            .background(theme[ThemeKeys.border])
    )
}

/**
 * Six actions added to both inputs. The first selectNextOccurrence flag is true for the Next
 * actions and false for the Previous ones. The second flag is true only for the Add-to-selection
 * actions. For example, Add Next passes true, true and Previous Occurrence passes false, false.
 */
private fun Modifier.commonSearchContextActions(
    session: TextSearchSessionEntity,
    editor: State<TextSearchEditor>,
    pluginScope: PluginScope,
): Modifier =
    overrideContextActions(
        searchAction(
            session,
            EditorSearchPanelActionIds.AddAllToSelection.id,
            "Select All Occurrences",
            CommonTrigger.SelectAllOccurrences,
            pluginScope,
        ) {
            // editor.value is read when the action runs, not when it is built, so each action
            // works on the current editor even after the State changes.
            selectAllOccurrences(it, editor.value)
        },
        searchAction(
            session,
            EditorSearchPanelActionIds.AddNextToSelection.id,
            "Add Next Occurrence to Selection",
            CommonTrigger.AddNextOccurrence,
            pluginScope,
        ) {
            selectNextOccurrence(it, editor.value, true, true)
        },
        searchAction(
            session,
            EditorSearchPanelActionIds.AddPrevToSelection.id,
            "Add Previous Occurrence to Selection",
            CommonTrigger.AddPrevOccurrence,
            pluginScope,
        ) {
            selectNextOccurrence(it, editor.value, false, true)
        },
        searchAction(
            session,
            EditorSearchPanelActionIds.Clear.id,
            "Clear Search",
            CommonTrigger.Cancel,
            pluginScope,
        ) {
            change(EditorSearchPanelCommonSearchContextActionsClosure4x1(it))
        },
        searchAction(
            session,
            EditorSearchPanelActionIds.SelectNext.id,
            "Next Occurrence",
            setOf(CommonTrigger.ArrowDown, CommonTrigger.NextOccurrence),
            pluginScope,
        ) {
            selectNextOccurrence(it, editor.value, true, false)
        },
        searchAction(
            session,
            EditorSearchPanelActionIds.SelectPrev.id,
            "Previous Occurrence",
            setOf(CommonTrigger.ArrowUp, CommonTrigger.PrevOccurrence),
            pluginScope,
        ) {
            selectNextOccurrence(it, editor.value, false, false)
        },
    )

/**
 * Background and border for the panel. hasError is read inside the composed block, so a change in
 * error state redraws the border in inputFieldBorderError instead of the normal border colour. The
 * outline is drawn only on the given edges, with the separator thickness, and the fill uses the
 * same shape.
 */
internal fun Modifier.searchPanelBackground(
    hasError: State<Boolean>,
    shape: Shape,
    edges: EnumSet<Edge>,
): Modifier =
    noriaComposed { elnoviaContext ->
        elnoviaContext.run {
            val borderColor =
                if (hasError.value) theme[ThemeKeys.inputFieldBorderError]
                else theme[ThemeKeys.border]
            Modifier
                .outline(SearchPanelSeparatorThickness, borderColor, shape, edges)
                .background(theme[ThemeKeys.inputFieldBackgroundDefault], shape)
        }
    }

/**
 * Reactive query over the session entity. If the entity no longer exists, it counts as an error.
 * Otherwise there is an error only when the query text is non-empty, the search is FINISHED and
 * totalCount is 0. For example, the text "foo" with status FINISHED gives true at 0 matches and
 * false at 3. An unfinished search with 0 matches gives false.
 */
private fun TextSearchSessionEntity.hasError(): Flow<Boolean> =
    let { session ->
        val matches = query {
            when (val entity = session.takeIfExists()) {
                null -> {
                    true
                }
                else -> {
                    // Return true only if we have text, the process is finished, and the results are empty
                    entity.query.text.isNotEmpty()
                            && entity.searchStatus == TextSearchStatus.FINISHED
                            && entity.totalCount == 0L
                }
            }
        }.matchesFlow()
        // Each collection of this flow starts a fresh collection of the query's matches and
        // forwards to the given collector.
        object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                matches.collect(EditorSearchPanelHasErrorLambdaInlinedMapClosure2x1x2(collector))
            }
        }.debounce(100)
    }

@OptIn(FlowPreview::class)
@Composable
private fun ElnoviaContext.isSearching(session: TextSearchSessionEntity): State<Boolean> {
    val searchStatus = rememberUpdatedState(session.searchStatus)
    val isSearching = remember(session) { mutableStateOf(false) }
    LaunchedBackgroundEffect(session) {
        EditorSearchPanelIsSearchingInvokeSuspendInlinedMapClosure1x1(
            snapshotFlow(EditorSearchPanelIsSearchingClosure1x1(searchStatus))
        )
            .debounce(100.milliseconds)
            .collect(EditorSearchPanelIsSearchingClosure1x3(isSearching))
    }
    return isSearching
}

/**
 * True only in REPLACE mode. The panel combines it with the allowed modes.
 */
internal fun TextSearchSessionEntity.isReplaceActive(): Boolean = mode == SearchMode.REPLACE

/**
 * The placeholder depends only on the query's case sensitivity, whole-word and regex flags.
 */
private fun ReadScope.buildSearchHint(searchSession: TextSearchSessionEntity): String =
    searchSession.query.let {
        textSearchQueryPlaceholder(it.caseSensitive, it.words, it.regex)
    }

/**
 * Replaces one occurrence. It first looks for one that reaches the caret or lies beyond it, and
 * otherwise wraps to the start of the document. For example, with matches at 10–13 and 60–63 and
 * the caret at 50, it picks 60–63. With the caret at 70, nothing ends at or after 70, so it takes
 * the first interval that query(0, 70) yields. With no matches, it passes an empty list.
 */
fun TextSearchEditor.replaceOne(
    pluginScope: CoroutineScope,
    searchSession: TextSearchSessionEntity,
) {
    replace(pluginScope, searchSession, this) { intervals ->
        val afterCaretIntervals = intervals.query(multiCaret.primaryCaret.offset, document.text.charCount)
        val toReplace =
            afterCaretIntervals.firstOrNull { it.to >= multiCaret.primaryCaret.offset }
                ?: intervals.query(0, multiCaret.primaryCaret.offset).firstOrNull()
        toReplace?.let(::listOf) ?: emptyList()
    }
}

/**
 * Takes every interval from offset 0 to the document's end.
 */
fun TextSearchEditor.replaceAll(
    pluginScope: CoroutineScope,
    searchSession: TextSearchSessionEntity,
) {
    replace(pluginScope, searchSession, this) { intervals ->
        intervals.query(0, document.text.charCount).toList()
    }
}

/**
 * Does nothing when the session has no searchIntervals. Otherwise it chooses the occurrences, then
 * in a saga on the plugin scope computes every replacement string, moves the selection to the next
 * occurrence, and applies the change.
 */
private fun replace(
    pluginScope: CoroutineScope,
    searchSession: TextSearchSessionEntity,
    editor: TextSearchEditor,
    occurrences: (Intervals<*, *>) -> List<Interval<*, *>>,
) {
    // Read once, before the saga. Both the matched substrings and the change use this same text.
    val text = editor.document.text
    searchSession.searchIntervals?.let { searchIntervals ->
        val replacement = searchSession.replaceInputData.content
        val toReplace = occurrences(searchIntervals)

        pluginScope.saga(searchSession) {
            val pattern = searchSession.query.pattern()
            val replacements = toReplace.map {
                // Each interval's matched text is cut from the captured text so the regex can be
                // run against it again for group expansion.
                val match = text.view().charSequence(it.from, it.to)
                it to prepareReplacement(replacement, pattern, match)
            }
            selectNextOccurrence(searchSession, editor, true, false)
            change(EditorSearchPanelReplaceClosure1x1(replacement, editor, replacements, text))
        }
    }
}

// Expands `$name`/`$n` group references and `\` escapes of the replacement against the regex match
private fun prepareReplacement(replacement: String, compiledPattern: Regex?, match: CharSequence): String =
    if (compiledPattern != null && (replacement.contains('$') || replacement.contains('\\'))) {
        // matchEntire must match the extracted text on its own. A pattern whose anchors or
        // lookarounds depend on text outside the match can fail here, and then the raw replacement
        // is used.
        val m = compiledPattern.matchEntire(match)
        if (m != null) {
            buildString {
                var nameBuilder = StringBuilder()
                var inEscape = false
                var inGroupName = false
                // A name is looked up first as a named group, then as a numeric index. runCatching
                // absorbs the exceptions that the lookups throw for unknown names or out-of-range
                // indexes. If both fail, the digits themselves are written. For example, "$9"
                // against a two-group pattern yields "9", and a '$' with no digits after it stays
                // a literal '$'.
                fun addGroup() {
                    if (nameBuilder.isNotEmpty()) {
                        val groupName = nameBuilder.toString()
                        val group =
                            (runCatching { m.groups[groupName]?.value }.getOrNull()
                                ?: runCatching { m.groups[groupName.toInt()]?.value }.getOrNull()
                                ?: groupName)
                        this.append(group)
                    } else {
                        this.append('$')
                    }
                }
                // Worked case: pattern (\d+)-(\d+) on "12-34" with replacement "$2:$1". '$' starts
                // a name and '2' is collected. ':' ends the name, appending group 2 "34", then is
                // itself written. "$1" is flushed after the loop as "12", giving "34:12".
                for (i in replacement.indices) {
                    val c = replacement[i]
                    // Only digits extend a group reference. The first non-digit ends it and is
                    // then handled normally rather than skipped, so "$1\n" emits group 1 followed
                    // by a newline.
                    if (inGroupName) {
                        if (!Character.isDigit(c)) {
                            addGroup()
                            nameBuilder = StringBuilder()
                            inGroupName = false
                        } else {
                            nameBuilder.append(c)
                            continue
                        }
                    }
                    // \r, \n, \t and \b become control characters. Any other escaped character is
                    // written as is, so "\$" gives a literal '$' and "\\" a single backslash.
                    if (inEscape) {
                        when (c) {
                            'r' -> this.append('\r')
                            'n' -> this.append('\n')
                            't' -> this.append('\t')
                            'b' -> this.append('\u0008')
                            else -> this.append(c)
                        }
                        inEscape = false
                    } else when (c) {
                        '\\' -> inEscape = true
                        '$' -> inGroupName = true
                        else -> this.append(c)
                    }
                }
                // A trailing lone backslash is kept as typed.
                if (inEscape) {
                    this.append('\\')
                }
                // A reference at the very end is flushed here. A lone trailing '$' becomes '$'.
                if (inGroupName) {
                    addGroup()
                }
            }
        } else {
            replacement
        }
    } else {
        replacement
    }

/**
 * Gives "" when there are no intervals. If an occurrence covers the caret, the result is
 * "index/total", where index counts the intervals the query finds from 0 to that occurrence's
 * start. With the caret between occurrences, only the total is shown, for example "3".
 */
internal fun currentOccurrenceText(searchSession: TextSearchSessionEntity, editor: Editor): String {
    val intervals = searchSession.searchIntervals
    val total = searchSession.totalCount
    if (intervals == null) {
        return ""
    }
    val offsetAnchor = editor.multiCaret.primaryCaret.offset
    val index = intervals.query(offsetAnchor, offsetAnchor).firstOrNull()?.let {
        intervals.query(0, it.from).count()
    }
    return if (index != null) "$index/$total" else total.toString()
}

/**
 * Single-trigger form that wraps the trigger in a set and delegates to the overload below.
 */
private fun searchAction(
    searchSession: TextSearchSessionEntity,
    identifier: ActionId,
    @Nls(capitalization = Nls.Capitalization.Title) presentation: String,
    alias: CommonTrigger,
    pluginScope: PluginScope,
    perform: suspend (TextSearchSessionEntity) -> Unit,
): Action =
    searchAction(
        searchSession,
        identifier,
        presentation,
        setOf(alias),
        pluginScope,
        perform
    )

/**
 * Builds one action with the given id and title. Each trigger in aliases becomes a shortcut, and
 * the callback passes the session and perform on together.
 */
private fun searchAction(
    searchSession: TextSearchSessionEntity,
    identifier: ActionId,
    @Nls(capitalization = Nls.Capitalization.Title)
    presentation: String,
    aliases: Set<CommonTrigger>,
    pluginScope: PluginScope,
    perform: suspend (TextSearchSessionEntity) -> Unit,
): Action =
    buildAction(
        id = identifier,
        name = presentation,
    ) {
        for (alias in aliases) {
            shortcut(alias)
        }
        callback(EditorSearchPanelSearchActionClosure1x2(searchSession, perform))
    }

/**
 * Reports this panel's action ids through reportedActions.
 */
fun ContributionScope.registerEditorSearchPanelActionIds() {
    reportedActions(EditorSearchPanelRegisterEditorSearchPanelActionIdsClosure)
}
