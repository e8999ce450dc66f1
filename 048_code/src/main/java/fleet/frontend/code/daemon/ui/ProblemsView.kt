/*
 * Builds the problems panel for an editor: it lists the current document's diagnostics, gathered
 * from daemon entities and from one optional client markup entity, filters them by severity and
 * can sort them by line. State lives in database entities. createProblemsViewEntity makes a
 * ProblemsViewEntity and makes sure the settings singleton exists, listState binds the list cursor
 * and scroll command to that entity, and problemsListView reads daemons, filters and settings to
 * build the rows. Changes to the cursor drive handleCursorMove and handleFixesState, which collect
 * fixes for the selected problem into a state cell that listCellExpanded reads. Fixes are applied
 * or offered through ProblemsAltEnterEntity instances made by newProblemsAltEnter, and other
 * popups of the editor are closed first.
 */
package fleet.frontend.code.daemon.ui

import andel.CapturedOffset
import andel.text.TextLines
import andel.text.TextRange

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.Edge
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.density
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.layout
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.ProblemsViewRendererEntity
import fleet.frontend.ui.editor.problemsViewWidth
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import fleet.util.unescapeHtml

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.Job

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.list.Direction
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

/**
 * Created lazily on first use. In this file only applyPrimaryFix writes to it.
 */
private val logger: KLogger by lazy(ProblemsViewLoggerClosure2)

val ANALYSIS_STATUS_TEST_KEY = TestDataKey<EditorAnalysisTestData>("editor.analysis.status")

/**
 * Only creates the settings entity when none exists, and an existing one is left as it is.
 * problemsListView later calls ProblemsViewSettingsEntity.single(), so this must run before the
 * list is built.
 */
private fun ChangeScope.createOrUpdateProblemsViewSettings() {
  val settings = ProblemsViewSettingsEntity.singleOrNull()

  if (settings == null) {
    new(ProblemsViewSettingsEntity) {
      it[ProblemsViewSettingsEntity.sortBySettingsAttr] = SortBySettings()
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
  }
}

/**
 * Closes every popup of the editor before creating the view. It starts with no filters, which
 * filterBySeverity treats as showing every severity, with the primary-fix flag off and the offset
 * given, which defaults to -1.
 */
fun ChangeScope.createProblemsViewEntity(editorEntity: EditorEntity, offset: Long = -1L): ProblemsViewEntity {
  closeAllPopups(editorEntity)
  createOrUpdateProblemsViewSettings()
  return new(ProblemsViewEntity) {
    it[ProblemsViewEntity.editorAttr] = editorEntity
    it[ProblemsViewEntity.filtersAttr] = emptySet()
    it[ProblemsViewEntity.currentOffsetAttr] = offset
    it[ProblemsViewEntity.applyPrimaryFixAttr] = false
  }
}

/**
 * Writes only while the entity exists, so a call with a view that was already retracted does
 * nothing.
 */
fun ChangeScope.updateProblemsViewEntity(entity: ProblemsViewEntity, filters: Set<DaemonInfoType>) {
  if (entity.exists()) {
    set(entity, ProblemsViewEntity.filtersAttr, filters)
  }
}

internal val listCellHeight = 32.dp

internal val problemsViewShape = RoundedCornerShape(8.dp)

internal val fadeHeight = 12.dp

/**
 * Registers the renderer implementation as an entity in the contribution scope.
 */
fun ContributionScope.problemsViewEntrypoint() {
  new(ProblemsViewRendererEntity) {
    it[ProblemsViewRendererEntity.RendererAttr] = ProblemsViewRendererImpl()
  }
}

/**
 * Two-way cell. The read side builds a ListState from the entity's cursor key and scroll command
 * with an empty set. The write side stores only the cursor key and scroll command back on the
 * entity.
 */
@Composable
internal fun ElnoviaContext.listState(entity: ProblemsViewEntity): StateCell<ListState> =
  dbCell(
    {
      // Once the entity is gone, reads return emptyListState instead of touching its attributes.
      if (entity.exists()) {
        ListState(entity.cursorKey, persistentHashSetOf(), entity.scrollCommand)
      }
      else {
        emptyListState
      }
    },
    {
      set(entity, ProblemsViewEntity.cursorKeyAttr, it.cursorKey)
      set(entity, ProblemsViewEntity.scrollCommandAttr, it.scrollCommand)
    })

@Composable
internal fun ElnoviaContext.problemsListView(
  editor: EditorEntity,
  entity: ProblemsViewEntity,
  requestEditorFocus: () -> Unit,
) {
  // With no editor layout nothing is drawn.
  val layout = editor.layout ?: return

  // Every component entity of the document that is a daemon, with duplicates removed by toSet.
  val daemons = entities(DocumentComponentEntity.documentAttr, editor.document).filterIsInstance<DocumentDaemonEntity>().toSet()
  // a document may carry at most one frontend markup entity
  var clientMarkup: DocumentFrontendMarkupEntity? = null
  // No match leaves clientMarkup null. A second match makes require throw
  // IllegalArgumentException, naming both the earlier and the later entity.
  var found = false
  for (markup in entities(DocumentComponentEntity.documentAttr, editor.document).filterIsInstance<DocumentFrontendMarkupEntity>()) {
    require(!found) { "Collection contains more than one matching element: $clientMarkup, $markup" }
    clientMarkup = markup
    found = true
  }
  val clientDiagnostics = clientMarkup?.intervals
  // Draws nothing when there is neither a daemon nor client markup. Existing sources with zero
  // problems still go on to the empty branch below.
  if (daemons.isEmpty() && clientDiagnostics == null) return

  // Memoized list of (offset, diagnostic) pairs. UNUSED is grouped with WARNING, and all client
  // markup intervals count as errors. Example: with no filters, 2 errors and 1 weak warning give
  // [error, error, weakWarning], and with the line-number setting on they are reordered by the
  // comparator.
  val all =
    memo {
      val diagnostics = daemons.mapNotNull { it.postlines }
      val weakWarnings = diagnostics.toProblems(setOf(DaemonApi.Severity.WEAK_WARNING))
      val warnings = diagnostics.toProblems(setOf(DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED))
      val errors = diagnostics.toProblems(setOf(DaemonApi.Severity.ERROR)) + (clientDiagnostics?.toProblems() ?: emptyList())
      val problems = filterBySeverity(weakWarnings, warnings, errors, entity.filters)
      // single() depends on the settings entity created by createOrUpdateProblemsViewSettings.
      val newSettings = ProblemsViewSettingsEntity.single()
      if (newSettings.sortBySettings.byLineNumber) problems.sortedWith(ProblemsViewProblemsListViewAllInvokeInlinedSortedByClosure1x1()) else problems
    }

  // When filtering leaves no rows, a one-shot change is launched against the view entity and no
  // panel is drawn.
  if (all.isEmpty()) launchOnce {
    change(ProblemsViewProblemsListViewClosure1x1(entity))
  }
  else {
    val pluginScope = getCurrent(LocalPluginScope)
    val lineNumberFont = editorTextSpec()
    val backgroundColor = theme[ThemeKeys.editorBackground]
    // Memoized once and then passed down to the click and cursor-move handlers.
    val charsInWidth = memo(ProblemsViewProblemsListViewNumberOfCharsInWidthClosure)

    // Fixed to problemsViewWidth with a 12dp end inset, and the content sits in the top-end
    // corner.
    withModifier(Modifier.padding(end = 12.dp).width(problemsViewWidth)) {
      Box(
        contentAlignment = Alignment.TopEnd,
        content = ProblemsViewProblemsListViewClosure2x1(entity, all, editor, pluginScope, lineNumberFont, backgroundColor,
                                                        charsInWidth, requestEditorFocus),
      )
    }
  }
}

/**
 * Builds a pointer handler that ignores its arguments. Focus goes back to the editor first, then
 * the database change is handed to the plugin scope's changeAsync.
 */
internal fun handleOnClick(
  problem: Pair<Long, DaemonDiagnosticsPostline>,
  pluginScope: PluginScope,
  editor: EditorEntity,
  numberOfCharsInWidth: Int,
  entity: ProblemsViewEntity,
  requestEditorFocus: () -> Unit,
): (HandlerScope, PointerInputChange) -> Unit = { _, _ ->
  requestEditorFocus()
  pluginScope.changeAsync(ProblemsViewHandleOnClickClosure1x1(entity, problem, editor, numberOfCharsInWidth))
}

@Composable
internal fun ElnoviaContext.handleCursorMove(
  entity: ProblemsViewEntity,
  model: ListModel<Int>,
  all: List<Pair<Long, DaemonDiagnosticsPostline>>,
  pluginScope: PluginScope,
  editor: EditorEntity,
  numberOfCharsInWidth: Int,
) {
  // Keyed on cursorMove, so it runs again each time a new move is set, and a null move does
  // nothing. The index map is read non-reactively, so changes to the index alone do not start it.
  sideEffect(entity.cursorMove) {
    val cursorMove = entity.cursorMove ?: return@sideEffect
    val key = entity.cursorKey
    // Adds or subtracts 1 from the row index of the current key. A key that is not in the index
    // yields 0.
    val index = model.index.readNonReactive()[key]?.let { it + if (cursorMove == Direction.Forward) 1 else -1 } ?: 0
    // wrap around at both ends of the list
    val problem = all[when {
      index == all.size && cursorMove == Direction.Forward -> 0
      index == -1 && cursorMove == Direction.Backward -> all.size - 1
      else -> index
    }]
    pluginScope.changeAsync(ProblemsViewHandleCursorMoveClosure1x1(entity, problem, editor, numberOfCharsInWidth))
  }
}

/**
 * Restarts whenever the cursor key changes and skips the key -1. The fixes cell is first updated
 * through its own closure, then fixes are collected for the row under the cursor.
 */
@Composable
internal fun ElnoviaContext.handleFixesState(
  cursorKey: Any?,
  fixesState: StateCell<List<DaemonFix>?>,
  model: ListModel<Int>,
  all: List<Pair<Long, DaemonDiagnosticsPostline>>,
  editor: EditorEntity,
  state: StateCell<ListState>,
) {
  launchRestart(cursorKey) {
    if (cursorKey != -1) {
      fixesState.update(ProblemsViewHandleFixesStateClosure1x1)
      model.index.readNonReactive()[cursorKey]?.let {
        // The cursor may have moved again while this job ran, so fixes are kept only if the live
        // cursor key still equals the key this job started with.
        if (state.readNonReactive().cursorKey == cursorKey) {
          val problem = all[it]
          // Asks for error and inspection fixes over a zero-width range at the problem's offset.
          // The second component of the result is ignored.
          val (allFixes, _) = collectFixes(
            editor,
            true,
            TextRange(problem.first, problem.first),
            null,
            false,
            enumSetOf(DaemonApi.QuickFixType.ErrorFix, DaemonApi.QuickFixType.InspectionFix),
          )
          fixesState.update(ProblemsViewHandleFixesStateClosure1x2(state, cursorKey, allFixes))
        }
      }
    }
  }
}

/**
 * Builds one list row keyed by the diagnostic's id. Only the row whose id equals a Long cursor key
 * is expanded, so at most one row per list expands.
 */
internal fun ReadScope.listItem(
  idx: Int,
  count: Int,
  state: StateCell<ListState>,
  problem: Pair<Long, DaemonDiagnosticsPostline>,
  pluginScope: PluginScope,
  editor: EditorEntity,
  textLines: TextLines,
  lineNumberFont: TextSpec,
  fillColor: Color,
  fixesState: StateCell<List<DaemonFix>?>,
  numberOfCharsInWidth: Int,
  entity: ProblemsViewEntity,
  applyingPrimaryFixShortcut: MutableState<Boolean>,
  requestEditorFocus: () -> Unit,
): ListItem<Int> {
  val (offset, markupData) = problem
  val intervalId = markupData.id
  val cursorKey = state.read().cursorKey
  val expanded = cursorKey is Long && intervalId == cursorKey
  // Zero-based line of the problem's offset. The labels add 1 when they show it.
  val lineNumber = textLines.atCharOffset(offset).lineNumber
  return ListItem(
    intervalId,
    idx,
    // an expanded cell gets its own content type
    if (expanded) Any() else 1,
    false,
    content = ProblemsViewListItemClosure(problem, pluginScope, editor, numberOfCharsInWidth, entity, requestEditorFocus,
                                          expanded, lineNumber, lineNumberFont, fixesState, applyingPrimaryFixShortcut,
                                          idx, count, markupData, fillColor),
  )
}

@Composable
internal fun ElnoviaContext.listCell(
  idx: Int,
  count: Int,
  data: DaemonDiagnosticsPostline,
  backgroundColor: Color,
  lineNumber: Long,
  lineNumberFont: TextSpec,
) {
  // Only the outer ends of the stack are rounded. With count 3: row 0 rounds its top corners, row
  // 1 stays rectangular and row 2 rounds its bottom corners. A single row rounds all four.
  val shape = when {
    idx == 0 && count == 1 -> RoundedCornerShape(6.dp, 6.dp, 6.dp, 6.dp)
    idx == 0 -> RoundedCornerShape(6.dp, 6.dp, 0.dp, 0.dp)
    idx == count - 1 -> RoundedCornerShape(0.dp, 0.dp, 6.dp, 6.dp)
    else -> RectangleShape
  }
  // Borders follow the same rule as the shape. Side edges are always drawn, the top only on the
  // first row and the bottom only on the last, so the rows read as one outlined block.
  val borderEdges = when {
    idx == 0 && count == 1 -> enumSetOf(Edge.Start, Edge.End, Edge.Top, Edge.Bottom)
    idx == 0 -> enumSetOf(Edge.Start, Edge.End, Edge.Top)
    idx == count - 1 -> enumSetOf(Edge.Start, Edge.End, Edge.Bottom)
    else -> enumSetOf(Edge.Start, Edge.End)
  }
  Row(
    modifier = Modifier
      .padding(horizontal = 8.dp)
      .height(listCellHeight)
      .widthIn(min = problemsViewWidth)
      .surface(
        fillColor = backgroundColor,
        strokeThickness = Thickness.thin,
        strokeColor = theme[ThemeKeys.separatorDefault],
        shape = shape,
        edges = borderEdges,
      ),
  ) {
    // The inner row is 8dp narrower at minimum, has its own 8dp horizontal padding and centers its
    // content vertically.
    Row(
      modifier = Modifier
        .height(listCellHeight)
        .widthIn(min = problemsViewWidth - 8.dp)
        .padding(horizontal = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
      content = ProblemsViewListCellClosure1x1(data, lineNumber, lineNumberFont),
    )
  }
}

/**
 * Draws the selected problem in colors chosen by severity. The fixes come from the state cell that
 * handleFixesState fills.
 */
@Composable
internal fun ElnoviaContext.listCellExpanded(
  problem: Pair<Long, DaemonDiagnosticsPostline>,
  lineNumber: Long,
  lineNumberFont: TextSpec,
  editorEntity: EditorEntity,
  fixesState: StateCell<List<DaemonFix>?>,
  entity: ProblemsViewEntity,
  applyingPrimaryFixShortcut: MutableState<Boolean>,
) {
  val allFixes = read(fixesState)
  val data = problem.second
  // Pixel width of the ":N" label, passed to the header row's content.
  val lineNumbersLength = LineNumbersLength(lineNumber, lineNumberFont, expandedLineNumberColor(data.severity))
  val textColor = expandedTextColor(data.severity)
  // Composition state inside is keyed by the diagnostic id, so a different problem does not reuse
  // it.
  scope(data.id) {
    with(density) {
      val modifier = Modifier
        .surface(
          fillColor = expandedColor(data.severity),
          strokeThickness = Thickness.regular,
          strokeColor = expandedBorderColor(data.severity),
          shape = RoundedCornerShape(6.dp),
        )
      Column(
        modifier = modifier.padding(
          top = 12.dp,
          bottom = 12.dp,
        )
      ) {
        Row(
          modifier = Modifier.padding(horizontal = 12.dp),
          content = ProblemsViewListCellExpandedClosure1x1x1x1(data, this@with, lineNumbersLength, textColor, lineNumber,
                                                              lineNumberFont),
        )
        // The fixes row has a fixed height of 22dp under the header row.
        withModifier(Modifier.height(22.dp),
                     ProblemsViewListCellExpandedClosure1x1x1x2(allFixes, textColor, editorEntity, problem, entity,
                                                                applyingPrimaryFixShortcut))
      }
    }
  }
}

/**
 * Wraps the fix's content in a menu. The plugin scope comes from the composition local.
 */
@Composable
internal fun RowScope.PrimaryFix(
  fix: DaemonFix,
  textColor: Color,
  editorEntity: EditorEntity,
  problem: Pair<Long, DaemonDiagnosticsPostline>,
  entity: ProblemsViewEntity,
  applyingPrimaryFixShortcut: MutableState<Boolean>,
  modifier: Modifier = Modifier,
) {
  val fixName = fix.quickFix.name
  val pluginScope = LocalPluginScope.current
  withModifier(modifier) {
    withMenu(
      ProblemsViewPrimaryFixClosure1x1(pluginScope, fixName),
      content = ProblemsViewPrimaryFixClosure1x2(fixName, entity, applyingPrimaryFixShortcut, pluginScope, editorEntity,
                                                 fix, problem, textColor),
    )
  }
}

/**
 * Creates an alt-enter entity that holds only this fix, is modal and has it preselected, which
 * also marks it confirmed. The saga then applies the fix or prepares the first page.
 */
internal fun ChangeScope.applyPrimaryFix(
  pluginScope: PluginScope,
  editorEntity: EditorEntity,
  fix: DaemonFix,
  offset: Long
) {
  closeAllPopups(editorEntity)
  logger.debug { "Creating altEnterEntity for primary fix" }
  val altEnterEntity = newProblemsAltEnter(editorEntity, listOf(fix), offset, true, fix)
  pluginScope.saga(editorEntity) {
    altEnterEntity.applyFixOrPrepareFirstPage(fix, pluginScope, null, true)
  }
}

/**
 * Errors and warnings, with UNUSED counted as a warning, get white text. Every other severity uses
 * the primary text color.
 */
@Composable
private fun ElnoviaContext.expandedTextColor(severity: DaemonApi.Severity): Color {
  return when (severity) {
    DaemonApi.Severity.ERROR -> Color.White
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> Color.White
    else -> theme[ThemeKeys.textPrimary]
  }
}

/**
 * The same three-way split runs through all these helpers: ERROR, then WARNING or UNUSED, then
 * everything else as weak warning, each with its own theme key.
 */
@Composable
private fun ElnoviaContext.expandedColor(severity: DaemonApi.Severity): Color {
  return when (severity) {
    DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.error")]
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.warning")]
    else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.weakWarning")]
  }
}

@Composable
private fun ElnoviaContext.expandedBorderColor(severity: DaemonApi.Severity): Color {
  return when (severity) {
    DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.error")]
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.warning")]
    else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.weakWarning")]
  }
}

@Composable
internal fun ElnoviaContext.expandedLineNumberColor(severity: DaemonApi.Severity): Color {
  return when (severity) {
    DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.error")]
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.warning")]
    else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.weakWarning")]
  }
}

/**
 * Collapsed rows use the node icons, bucketed the same way as the colors.
 */
@Composable
internal fun ElnoviaContext.icon(severity: DaemonApi.Severity) {
  Icon(
    when (severity) {
      DaemonApi.Severity.ERROR -> IconKeys.nodeError
      DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> IconKeys.nodeWarning
      else -> IconKeys.nodeWeakWarning
    }
  )
}

/**
 * Errors and warnings use white icons. Other severities fall back to the plain weak warning icon.
 */
@Composable
internal fun ElnoviaContext.iconExpanded(severity: DaemonApi.Severity) {
  Icon(
    when (severity) {
      DaemonApi.Severity.ERROR -> IconKeys.errorWhite
      DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> IconKeys.warningWhite
      else -> IconKeys.weakWarning
    }
  )
}

/**
 * Cursor key -1L and an empty set. Used when the view entity no longer exists.
 */
private val emptyListState = ListState(-1L, persistentHashSetOf())

/**
 * Holds the alt-enter entity in local state and builds the popup state from that cell. One
 * remembered exclusivity group id is given both to the popup and to its dismiss closure, and the
 * popup opens 12dp below the link.
 */
@Composable
internal fun ElnoviaContext.MoreFixesLink(
  textColor: Color,
  allFixes: List<DaemonFix>,
  editorEntity: EditorEntity,
  problem: Pair<Long, DaemonDiagnosticsPostline>
) {
  val altEnterEntityState = state(ProblemsViewMoreFixesLinkAltEnterEntityStateClosure)
  val moreFixesPopupExclusivityGroupId = rememberPopupExclusivityGroupId()
  val moreFixesAltEnterPluginScope = getCurrent(LocalPluginScope)
  val popupState = state(ProblemsViewMoreFixesLinkClosure(altEnterEntityState),
                         ProblemsViewMoreFixesLinkClosure2(moreFixesAltEnterPluginScope, this, altEnterEntityState))

  withCloseablePopup(popupState,
                     ProblemsViewMoreFixesLinkClosure3(altEnterEntityState, moreFixesPopupExclusivityGroupId),
                     PopupPosition(offset = DpOffset(0.dp, 12.dp)),
                     false,
                     popupExclusivityGroupId = moreFixesPopupExclusivityGroupId,
                     content = ProblemsViewMoreFixesLinkClosure4(textColor, altEnterEntityState, moreFixesAltEnterPluginScope,
                                                                 editorEntity, problem, allFixes))
}

/**
 * Removes duplicate fixes by name, keeping the first, then sorts them by priority from high to
 * low, with null counted as 0 and ties kept in order. Example: [A(null), B(2), A(5)] becomes
 * [A(null), B(2)] and then [B, A]. An empty result changes nothing and stores no entity.
 */
internal suspend fun showProblemQuickFixes(
  modal: Boolean = true,
  editor: EditorEntity,
  forcedOffset: CapturedOffset?,
  altEnterEntityState: StateCell<AltEnterEntity?>,
  problem: Pair<Long, DaemonDiagnosticsPostline>,
  allFixes: List<DaemonFix>,
) {
  val startOffset = problem.first
  val allFixes = allFixes
    .distinctBy { it.quickFix.name }
    .sortedByDescending { it.quickFix.priority ?: 0 }
  if (allFixes.isNotEmpty()) {
    // Other popups are closed in the same change that creates the entity. The new entity is then
    // stored into the state cell.
    change {
      closeAllPopups(editor)
      val altEnterEntity = newProblemsAltEnter(editor, allFixes, startOffset, modal, null)
      altEnterEntityState.update(ProblemsViewShowProblemQuickFixesClosure2x1(altEnterEntity))
    }
  }
}


/**
 * Sets every attribute explicitly. The target range has zero width at the offset, fixConfirmed is
 * true exactly when a preselected fix is given, and each entity gets its own new Job.
 */
private fun ChangeScope.newProblemsAltEnter(
  editor: EditorEntity,
  fixes: List<DaemonFix>,
  offset: Long,
  modal: Boolean,
  preselectedFixToApply: DaemonFix? = null
): ProblemsAltEnterEntity =
  new(ProblemsAltEnterEntity) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor
    it[AltEnterEntity.quickFixesAttr] = fixes
    it[AltEnterEntity.modalAttr] = modal
    it[AltEnterEntity.targetOffsetAttr] = TextRange(offset, offset)
    it[AltEnterEntity.descriptionHeaderAttr] = null
    it[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
    it[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
    it[AltEnterEntity.selectedIndexForDetailAttr] = null
    it[AltEnterEntity.settingDialogsIndicesAttr] = null
    it[AltEnterEntity.postlinePopupAttr] = false
    it[AltEnterEntity.modeAttr] = AltEnterEntity.Mode.Production
    it[AltEnterEntity.preselectedFixToApplyAttr] = preselectedFixToApply
    it[AltEnterEntity.fixConfirmedAttr] = preselectedFixToApply != null
    it[AltEnterEntity.resultApplyingJobAttr] = Job()
  }

@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
@Composable
private fun ElnoviaContext.LineNumbersLength(lineNumber: Long, font: TextSpec, color: Color): Int {
  val textMeasurer = rememberTextMeasurer()
  val style = composeStyle(color, font = font, theme = theme, rasterizationSettings = getCurrent(LocalFontRasterizationSettings))
  return textMeasurer.measure(
    text = ":${lineNumber + 1L}",
    style = style,
    softWrap = false,
    maxLines = 1,
  ).size.width
}

/**
 * Its text format must stay the same as in LineNumbersLength, or the measured width will not match
 * what is drawn.
 */
@Composable
internal fun ElnoviaContext.LineNumbers(lineNumber: Long, font: TextSpec, color: Color, modifier: Modifier = Modifier) {
  UiText(
    text = ":${lineNumber + 1L}",
    paragraphStyle = ElnoviaParagraphStyle.oneLine,
    modifier = modifier,
    color = color,
    textSpec = font,
  )
}

/**
 * An empty set means every severity. The output order is always errors, then warnings, then weak
 * warnings, whatever order the set has. Example: {WeakWarning, Error} gives the errors followed by
 * the weak warnings.
 */
private fun filterBySeverity(
  weakWarnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  warnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  errors: List<Pair<Long, DaemonDiagnosticsPostline>>,
  severities: Set<DaemonInfoType>,
): List<Pair<Long, DaemonDiagnosticsPostline>> =
  when {
    severities.isEmpty() -> errors + warnings + weakWarnings
    else -> buildList {
      if (severities.contains(DaemonInfoType.Error)) {
        this.addAll(errors)
      }

      if (severities.contains(DaemonInfoType.Warning)) {
        this.addAll(warnings)
      }

      if (severities.contains(DaemonInfoType.WeakWarning)) {
        this.addAll(weakWarnings)
      }
    }
  }

/**
 * The regex is built lazily on first use.
 */
private val stripHtmlRegex: Regex by lazy(ProblemsViewStripHtmlRegexClosure2)

/**
 * Markup is removed and entities unescaped only when the whole text is wrapped in <html>…</html>.
 * Both paths trim, so "  plain  " gives "plain".
 */
fun stripHtml(text: String): String {
  return (if (text.startsWith("<html>") && text.endsWith("</html>")) stripHtmlRegex.replace(text, "").unescapeHtml() else text).trim()
}

/**
 * Lays out the text in the themed style under the given maximum width and returns the offset where
 * its first line ends. Empty text returns 0 without measuring, and a layout with no lines throws
 * Error.
 */
@Composable
fun ElnoviaContext.firstLineEndIndex(
  text: String,
  width: Int,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.defaultMultiline,
): Int {
  if (text.isEmpty()) return 0
  val annotatedText = buildThemedAnnotatedString {
    text(text, textStyleKey)
  }
  val textMeasurer = rememberTextMeasurer()
  val paragraph = textMeasurer.measure(annotatedText, constraints = Constraints(maxWidth = width))
  return if (paragraph.lineCount == 0) {
    throw Error("No line metrics for paragraph: width: $width text: [$text]")
  }
  else {
    paragraph.getLineEnd(0)
  }
}

/**
 * Strips HTML from the text before showing it. A solid 1.0-thick underline in the link color at
 * half alpha is always supplied.
 */
@Composable
internal fun ElnoviaContext.alwaysOnLink(
  text: String,
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  textSpec: TextSpec? = null,
  textColor: Color = theme[ThemeKeys.linkTextDefault],
  onClick: (HandlerScope) -> Unit,
) {
  Link(
    text = stripHtml(text),
    textStyleKey = textStyleKey,
    textSpec = textSpec,
    textColor = textColor,
    textDecoration = ElnoviaTextDecoration(
      textColor.applyAlpha(0.5f),
      ElnoviaTextDecoration.Style.SOLID,
      thickness = 1.0f,
    ),
    onClick = onClick,
  )
}
