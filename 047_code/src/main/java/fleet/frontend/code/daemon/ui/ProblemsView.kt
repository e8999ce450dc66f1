/*
 * Shows the problems list beside an editor: it gathers diagnostics from the document's daemons and
 * frontend markup, filters them by severity, optionally sorts them by offset and draws each one as
 * a compact cell or an expanded cell with fixes. The list's cursor key and scroll command are
 * stored on ProblemsViewEntity through listState, so the cursor survives recomposition and can be
 * changed from transactions. A cursor move or a click runs an asynchronous change. A change of
 * cursor key launches fix collection into a shared fixes cell, which the expanded cell reads. The
 * fix links create a ProblemsAltEnterEntity that applies a fix or shows the fixes popup.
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
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.compose.theme.Edge
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.density
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.surface
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.core.FrontendDbStorageKey
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.layout
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.problemsViewWidth
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.util.unescapeHtml

import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.Job

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.model.ThemeKey
import elnovia.readNonReactive
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.list.Direction
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link
import elnovia.ui.withModifier

/**
 * Created on first use and named after ProblemsViewEntity; only applyPrimaryFix logs through it.
 */
private val logger: KLogger by lazy { logger<ProblemsViewEntity>() }

/**
 * Height of both Rows in a compact cell drawn by listCell.
 */
internal val listCellHeight = 32.dp
internal val problemsViewShape = RoundedCornerShape(8.dp)
internal val fadeHeight = 12.dp

/**
 * Shared fallback with cursor key -1 and no selection, returned by listState once the view entity
 * is gone.
 */
private val emptyListState = ListState(-1L, persistentHashSetOf())

val ANALYSIS_STATUS_TEST_KEY: TestDataKey<EditorAnalysisTestData> = TestDataKey("editor.analysis.status")

/**
 * Registers ProblemsViewRendererImpl as a contribution with an empty configuration block.
 */
fun ContributionScope.problemsViewEntrypoint() {
  new(ProblemsViewRendererImpl::class) {
  }
}

@Composable
internal fun ElnoviaContext.listState(entity: ProblemsViewEntity): StateCell<ListState> {
  // Two-way cell: the reader builds the state from the entity, and the writer stores only
  // cursorKey and scrollCommand back, so the selection set is always rebuilt empty.
  return dbCell(
    {
      // Checked because problemsListView can delete the entity while this cell is still read.
      if (entity.exists()) ListState(entity.cursorKey,
                                     persistentHashSetOf(),
                                     entity.scrollCommand)
      else emptyListState
    },
    { it ->
      entity[ProblemsViewEntity.cursorKeyAttr] = it.cursorKey
      entity[ProblemsViewEntity.scrollCommandAttr] = it.scrollCommand
    }
  )
}

@Composable
internal fun ElnoviaContext.problemsListView(editor: EditorEntity, entity: ProblemsViewEntity, requestEditorFocus: () -> Unit) {
  // Without an editor layout nothing is drawn.
  val layoutEntity = editor.layout ?: return

  // problems come from the document's daemons and from the frontend markup
  val daemons = editor.document.lookup(DocumentDaemonEntity::document)
  val frontendMarkup = editor.document.lookupOne(DocumentFrontendMarkupEntity::document)?.intervals
  // With no daemon and no frontend markup there is nothing to list, so the view draws nothing.
  if (daemons.isEmpty() && frontendMarkup == null) return

  // Problems are grouped by severity: WEAK_WARNING alone, WARNING together with UNUSED, and ERROR
  // together with every frontend markup interval, which counts as an error.
  val all = memo {
    val postlines = daemons.mapNotNull { it.postlines }
    val weakWarnings = postlines.toProblems(setOf(DaemonApi.Severity.WEAK_WARNING))
    val warnings = postlines.toProblems(setOf(DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED))
    val errors = postlines.toProblems(setOf(DaemonApi.Severity.ERROR)) +
      (frontendMarkup?.toProblems() ?: emptyList())
    val problems = filterBySeverity(weakWarnings, warnings, errors, entity.filters)
    val settings = ProblemsViewSettingsEntity.single()
    // sortedBy is stable, so problems at the same offset keep their severity order. For example,
    // an error at 50 and a warning at 10 come out as the warning, then the error.
    if (settings.sortBySettings.byLineNumber) {
      problems.sortedBy { (offset, _) -> offset }
    }
    else problems
  }

  // An empty list, including one emptied by filters, deletes the view entity once, which closes
  // the view; listState then returns emptyListState.
  if (all.isEmpty()) {
    launchOnce {
      change {
        entity.delete()
      }
    }
  }
  else {
    val pluginScope = LocalPluginScope.current
    val lineNumberFont = editorTextSpec()
    val fillColor = theme[ThemeKeys.listItemBackgroundDefault]
    val numberOfCharsInWidth = memo { numberOfCharsInWidth() }
    // The list has the fixed width problemsViewWidth with 12dp of end padding, and its content is
    // aligned to the top end corner.
    withModifier(Modifier
                   .padding(end = 12.dp)
                   .width(problemsViewWidth)) {
      Box(contentAlignment = Alignment.TopEnd) {
        problemsListViewContent(entity, all, editor, pluginScope, lineNumberFont, fillColor, numberOfCharsInWidth, requestEditorFocus)
      }
    }
  }
}

/**
 * Builds the pointer handler: it asks for editor focus at once and leaves the entity changes to an
 * asynchronous transaction.
 */
internal fun handleOnClick(problem: Pair<Long, DaemonDiagnosticsPostline>,
                           pluginScope: PluginScope,
                           editor: EditorEntity,
                           numberOfCharsInWidth: Int,
                           entity: ProblemsViewEntity,
                           requestEditorFocus: () -> Unit): HandlerScope.(PointerInputChange) -> Unit = {
  requestEditorFocus()
  pluginScope.changeAsync {
    handleOnClickChange(problem, editor, numberOfCharsInWidth, entity)
  }
}

@Composable
internal fun ElnoviaContext.handleCursorMove(entity: ProblemsViewEntity,
                                           model: ListModel<Int>,
                                           all: List<Pair<Long, DaemonDiagnosticsPostline>>,
                                           pluginScope: PluginScope,
                                           editor: EditorEntity,
                                           numberOfCharsInWidth: Int) {
  // Runs when cursorMove changes. The index is read without tracking, so later changes to the
  // index do not run the effect again.
  sideEffect(entity.cursorMove) {
    val type = entity.cursorMove
    if (type != null) {
      val key = entity.cursorKey
      val index =
        model.index.readNonReactive()[key]?.let { v -> if (type == Direction.Forward) v + 1 else v - 1 } ?: 0
      val problem =
        all[if (index == all.size && type == Direction.Forward) 0
            else if (index == -1 && type == Direction.Backward) all.size - 1
            else index]
      pluginScope.changeAsync {
        handleCursorMoveChange(problem, editor, numberOfCharsInWidth, entity)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.handleFixesState(
  cursorKey: Any?,
  fixesState: StateCell<List<DaemonFix>>,
  model: ListModel<Int>,
  all: List<Pair<Long, DaemonDiagnosticsPostline>>,
  editor: EditorEntity,
  state: StateCell<ListState>
) {
  // Restarts whenever the cursor key changes, which cancels a fix collection still running for the
  // previous problem.
  launchRestart(cursorKey) {
    if (cursorKey != -1) {
      // Cleared first so the fixes of the previous problem are not shown while new ones are
      // fetched.
      fixesState.update { emptyList() }
      val problemIndex = model.index.readNonReactive()[cursorKey]
      if (problemIndex != null && state.readNonReactive().cursorKey == cursorKey) {
        val problem = all[problemIndex]
        // Asks for error and inspection fixes only, over a zero-length range at the problem's
        // start offset, and keeps the first element of the result.
        val fixesFromBackend = collectFixes(
          editor,
          true,
          TextRange(problem.first, problem.first),
          forceOpenInvokesFirst = false,
          quickFixTypes = enumSetOf(DaemonApi.QuickFixType.ErrorFix, DaemonApi.QuickFixType.InspectionFix)
        ).first
        fixesState.update {
          // Checked again after the suspending call: if the cursor has moved meanwhile, the result
          // is dropped and the list is left empty.
          if (state.readNonReactive().cursorKey == cursorKey) {
            fixesFromBackend
          }
          else emptyList()
        }
      }
    }
  }
}

internal fun ReadScope.listItem(idx: Int,
                                count: Int,
                                state: StateCell<ListState>,
                                problem: Pair<Long, DaemonDiagnosticsPostline>,
                                pluginScope: PluginScope,
                                editor: EditorEntity,
                                textLines: TextLines,
                                lineNumberFont: TextSpec,
                                fillColor: Color,
                                fixesState: StateCell<List<DaemonFix>>,
                                numberOfCharsInWidth: Int,
                                entity: ProblemsViewEntity,
                                applyingPrimaryFixShortcut: MutableState<Boolean>,
                                requestEditorFocus: () -> Unit): ListItem<Int> {
  val (offset, markupData) = problem
  val intervalId = markupData.id
  val cursorKey = read(state).cursorKey
  // A cell is expanded only when the cursor key is a Long equal to this problem's interval id.
  val expanded = cursorKey is Long && intervalId == cursorKey

  // The line number is taken from the problem's start offset; LineNumbers adds one when it draws
  // it.
  val lineNumber = textLines.atCharOffset(offset).lineNumber

  // When expanded, the third argument is a new Any(), which is never equal to an earlier value;
  // otherwise it is the constant 1.
  return ListItem(intervalId, idx, if (expanded) Any() else 1, false) { _ ->
    listItemContent(problem, pluginScope, editor, numberOfCharsInWidth, entity, requestEditorFocus, expanded, lineNumber, lineNumberFont, fixesState, applyingPrimaryFixShortcut, idx, count, markupData, fillColor)
  }
}

@Composable
fun ElnoviaContext.firstLineEndIndex(text: String, width: Int, textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.defaultMultiline): Int {
  // Empty text returns 0 without measuring.
  if (text.isEmpty()) {
    return 0
  }
  val annotatedText = buildThemedAnnotatedString { text(text, textStyleKey) }
  val textMeasurer = rememberTextMeasurer()
  // Wraps the text to the given pixel width, then returns the end index of the first visual line.
  // If the text wraps after its twentieth character, the result is 20.
  val result = textMeasurer.measure(annotatedText,
                                    constraints = Constraints(maxWidth = width))
  if (result.lineCount == 0) {
    throw Error("No line metrics for paragraph: width: $width text: [$text]")
  }
  return result.getLineEnd(0)
}

@Composable
internal fun ElnoviaContext.listCellExpanded(problem: Pair<Long, DaemonDiagnosticsPostline>,
                                           lineNumber: Long,
                                           lineNumberFont: TextSpec,
                                           editorEntity: EditorEntity,
                                           fixesState: StateCell<List<DaemonFix>>,
                                           entity: ProblemsViewEntity,
                                           applyingPrimaryFixShortcut: MutableState<Boolean>) {
  // Read reactively, so the cell redraws when handleFixesState fills in or clears the fixes.
  val allFixes = read(fixesState)

  val data = problem.second
  // The line-number column is sized from a measurement of the same label, converted from pixels to
  // dp with the theme density.
  val lineNumbersLength = LineNumbersLength(lineNumber, lineNumberFont, expandedLineNumberColor(data.severity))
  val textColor = expandedTextColor(data.severity)
  // The scope is keyed by interval id, so each problem keeps its own remembered state.
  scope(data.id) {
    with(density) {
      Column(
        modifier = Modifier
          .surface(expandedColor(data.severity),
                   Thickness.regular,
                   expandedBorderColor(data.severity),
                   RoundedCornerShape(6.dp))
          .padding(top = 12.dp, bottom = 12.dp),
      ) {
        Row(
          modifier = Modifier
            .padding(horizontal = 12.dp),
        ) {
          iconExpanded(data.severity)
          LineNumbers(lineNumber,
                      lineNumberFont,
                      textColor,
                      Modifier.width(lineNumbersLength.toDp()))
          UiText(stripHtml(data.message), textColor)
        }
        withModifier(Modifier.height(22.dp)) {
          Row {
            // The first fix is offered as the primary link, and the "more fixes" link appears only
            // when at least two fixes exist.
            allFixes.firstOrNull()?.let { fix ->
              PrimaryFix(fix, textColor, editorEntity, problem, entity, applyingPrimaryFixShortcut)
            }
            if (allFixes.size > 1) {
              MoreFixesLink(textColor, allFixes, editorEntity, problem)
            }
          }
        }
      }
    }
  }
}

@Composable
internal fun RowScope.PrimaryFix(fix: DaemonFix,
                                 textColor: Color,
                                 editorEntity: EditorEntity,
                                 problem: Pair<Long, DaemonDiagnosticsPostline>,
                                 entity: ProblemsViewEntity,
                                 applyingPrimaryFixShortcut: MutableState<Boolean>,
                                 modifier: Modifier = Modifier) {
  val fixName = fix.quickFix.name
  val pluginScope = LocalPluginScope.current
  withModifier(modifier) {
    withMenu({ _ ->
      primaryFixMenu(pluginScope, fixName)
    }) {
      // A click clears the shortcut flag, then applies the fix at the problem's start offset in an
      // asynchronous change.
      alwaysOnLink(fixName, textColor = textColor) {
        applyingPrimaryFixShortcut.value = false
        pluginScope.changeAsync {
          applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)
        }
      }
    }
  }
}

/**
 * Closes open popups, then creates a modal alt-enter entity whose only fix is also the preselected
 * one, so fixConfirmed is true. The fix is applied in a saga bound to the editor.
 */
internal fun ChangeScope.applyPrimaryFix(pluginScope: PluginScope, editorEntity: EditorEntity, fix: DaemonFix, offset: Long) {
  closeAllPopups(editorEntity)
  logger.debug { "Creating altEnterEntity for primary fix" }

  val newAltEnter = newProblemsAltEnter(editorEntity, listOf(fix), offset, true, fix)
  pluginScope.saga(editorEntity) {
    newAltEnter.applyFixOrPrepareFirstPage(fix, pluginScope, null, true)
  }
}

/**
 * Matches an opening tag, text with no further tag, and a closing tag whose name is one character,
 * such as </b>. The whole match is removed, inner text included.
 */
private val stripHtmlRegex by lazy { "<[^/][^>]*>[^<]+</[^>]>".toRegex() }

fun stripHtml(text: String): String {
  // Tags are removed and entities unescaped only when the whole text is wrapped in <html>…</html>;
  // any other text is only trimmed.
  val strippedText = if (text.startsWith("<html>") && text.endsWith("</html>")) stripHtmlRegex
    .replace(text, "")
    .unescapeHtml()
  else text
  return strippedText.trim()
}

@Composable
private fun ElnoviaContext.alwaysOnLink(
  text: String,
  styleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  textSpec: TextSpec? = null,
  textColor: Color = theme[ThemeKeys.linkTextDefault],
  onClick: (HandlerScope) -> Unit,
) {
  // The label passes through stripHtml, and the underline is always drawn, solid, 1 unit thick, in
  // the text color at half alpha.
  Link(
    stripHtml(text),
    styleKey,
    textSpec,
    color = textColor,
    textDecoration = ElnoviaTextDecoration(textColor.applyAlpha(0.5f), ElnoviaTextDecoration.Style.SOLID, thickness = 1f),
    onClick = { onClick(this) }
  )
}

@Composable
internal fun ElnoviaContext.listCell(idx: Int, count: Int, data: DaemonDiagnosticsPostline, fillColor: Color, lineNumber: Long, lineNumberFont: TextSpec) {
  // The order of the cases matters: a single cell must match before the first-cell case. With
  // count 3, cell 0 rounds its top corners, cell 1 is square and cell 2 rounds its bottom corners.
  val shape = when {
    idx == 0 && count == 1 -> RoundedCornerShape(6.dp, 6.dp, 6.dp, 6.dp)
    idx == 0 -> RoundedCornerShape(6.dp, 6.dp, 0.dp, 0.dp)
    idx == count - 1 -> RoundedCornerShape(0.dp, 0.dp, 6.dp, 6.dp)
    else -> RectangleShape
  }
  // Each cell draws both side edges, and only the first and last cells add the top or bottom edge,
  // so stacked cells form one outline without doubled borders.
  val edges = when {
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
      .surface(fillColor,
               Thickness.thin,
               theme[ThemeKeys.separatorDefault],
               shape,
               edges),
  ) {
    // The inner row is 8dp narrower at minimum so it fits within the outer row's horizontal
    // padding.
    Row(
      modifier = Modifier
        .height(listCellHeight)
        .widthIn(min = problemsViewWidth - 8.dp)
        .padding(horizontal = 8.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      icon(data.severity)
      LineNumbers(
        lineNumber = lineNumber,
        font = lineNumberFont,
        color = theme[ThemeKeys.textPrimary],
        modifier = Modifier.padding(end = 6.dp)
      )
      UiText(stripHtml(data.message), theme[ThemeKeys.textPrimary])
    }
  }
}

@Composable
internal fun ElnoviaContext.MoreFixesLink(textColor: Color, allFixes: List<DaemonFix>, editorEntity: EditorEntity, problem: Pair<Long, DaemonDiagnosticsPostline>) {
  // Popup visibility and the alt-enter entity are local to this link. showProblemQuickFixes sets
  // both, and the popup content reads the entity.
  val popupIsShown = state { false }
  val altEnterEntityState = state<AltEnterEntity?> { null }

  // The same group id goes to the popup call and to its content.
  val moreFixesPopupExclusivityGroupId = rememberPopupExclusivityGroupId()
  val position = PopupPosition(offset = DpOffset(0.dp, 12.dp))

  withCloseablePopup(
    popupIsShown,
    {
      moreFixesPopup(altEnterEntityState, moreFixesPopupExclusivityGroupId)
    },
    position,
    false,
    popupExclusivityGroupId = moreFixesPopupExclusivityGroupId,
  ) {
    moreFixesLinkContent(textColor, popupIsShown, editorEntity, altEnterEntityState, problem, allFixes)
  }
}

internal suspend fun showProblemQuickFixes(modal: Boolean = true,
                                           editor: EditorEntity,
                                           forcedOffset: CapturedOffset,
                                           popupIsShown: StateCell<Boolean>,
                                           altEnterEntityState: StateCell<AltEnterEntity?>,
                                           problem: Pair<Long, DaemonDiagnosticsPostline>,
                                           allFixes: List<DaemonFix>) {
  val startOffset = problem.first
  // Fixes with the same name are reduced to the first one, then sorted by priority from highest to
  // lowest, with a missing priority counted as 0. The sort is stable, so equal priorities keep
  // their order.
  val fixes = allFixes.distinctBy { it.quickFix.name }.sortedByDescending { it.quickFix.priority ?: 0 }
  // With no fixes, no popup is closed, opened or created.
  if (fixes.isNotEmpty()) {
    // The new entity is stored and the popup flag is set in the same transaction that closes the
    // other popups.
    change {
      closeAllPopups(editor)
      val altEnterEntity = newProblemsAltEnter(editor, fixes, startOffset, modal, preselectedFixToApply = null)
      altEnterEntityState.update { altEnterEntity }
      popupIsShown.update { true }
    }
  }
}

private fun ChangeScope.createOrUpdateProblemsViewSettings() {
  // Creates the settings only when none exist and leaves existing settings unchanged. The Durable
  // storage key makes the entity persist in frontend storage.
  val settings = ProblemsViewSettingsEntity.singleOrNull()
  if (settings == null) {
    new(ProblemsViewSettingsEntity) {
      it[ProblemsViewSettingsEntity.sortBySettingsAttr] = SortBySettings()
      it[Durable.storageKeyAttr] = FrontendDbStorageKey
    }
  }
}

fun ChangeScope.createProblemsViewEntity(editorEntity: EditorEntity, offset: Long = -1L): ProblemsViewEntity {
  // Closes popups before creating the view. It ensures settings exist first, because
  // problemsListView reads them with single().
  closeAllPopups(editorEntity)
  createOrUpdateProblemsViewSettings()
  return new(ProblemsViewEntity) {
    it[ProblemsViewEntity.editorAttr] = editorEntity
    // An empty filter set means every severity is shown by filterBySeverity.
    it[ProblemsViewEntity.filtersAttr] = emptySet()
    it[ProblemsViewEntity.currentOffsetAttr] = offset
    it[ProblemsViewEntity.applyPrimaryFixAttr] = false
  }
}

fun ChangeScope.updateProblemsViewEntity(entity: ProblemsViewEntity, filters: Set<DaemonInfoType>) {
  // Does nothing once the view has been deleted, for example after its list became empty.
  if (entity.exists()) {
    entity[ProblemsViewEntity.filtersAttr] = filters
  }
}

private fun ChangeScope.newProblemsAltEnter(editor: EditorEntity,
                                            fixes: List<DaemonFix>,
                                            offset: Long,
                                            modal: Boolean,
                                            preselectedFixToApply: DaemonFix? = null): ProblemsAltEnterEntity =
  new(ProblemsAltEnterEntity::class) {
    document = editor.document
    this.editor = editor
    quickFixes = fixes
    this.modal = modal
    // A zero-length range at the problem's offset.
    targetOffset = TextRange(offset, offset)
    descriptionHeader = null
    fetchedInsertions = persistentHashMapOf()
    currentFixSettings = persistentHashMapOf()
    selectedIndexForDetail = null
    settingDialogsIndices = null
    postlinePopup = false
    mode = AltEnterEntity.Mode.Production
    this.preselectedFixToApply = preselectedFixToApply
    fixConfirmed = preselectedFixToApply != null
    resultApplyingJob = Job()
  }

@Composable
private fun ElnoviaContext.LineNumbersLength(lineNumber: Long,
                                           font: TextSpec,
                                           color: Color): Int {
  // Measures the label exactly as LineNumbers draws it, on one line without wrapping, and returns
  // its width in pixels.
  val textMeasurer = rememberTextMeasurer()
  val style = composeStyle(color,
                           textSpec = font,
                           theme = theme,
                           fontRasterizationSettings = LocalFontRasterizationSettings.current)
  val measureResult = textMeasurer.measure(":${lineNumber + 1}", style, softWrap = false, maxLines = 1)
  return measureResult.size.width
}

@Composable
internal fun ElnoviaContext.LineNumbers(lineNumber: Long,
                                      font: TextSpec,
                                      color: Color,
                                      modifier: Modifier = Modifier) {
  // Shown 1-based after a colon: a zero line number is drawn as ":1".
  val line = ":${lineNumber + 1}"
  UiText(line,
         color,
         style = font,
         paragraphStyle = ElnoviaParagraphStyle.oneLine,
         modifier = modifier)
}

@Composable
private fun ElnoviaContext.expandedTextColor(severity: DaemonApi.Severity): Color = when (severity) {
  DaemonApi.Severity.ERROR -> Color.White
  DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> Color.White
  else -> theme[ThemeKeys.textPrimary]
}

@Composable
private fun ElnoviaContext.expandedColor(severity: DaemonApi.Severity): Color = when (severity) {
  DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.error")]
  DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.warning")]
  else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.background.weakWarning")]
}

@Composable
private fun ElnoviaContext.expandedBorderColor(severity: DaemonApi.Severity): Color = when (severity) {
  DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.error")]
  DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.warning")]
  else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.border.weakWarning")]
}

@Composable
internal fun ElnoviaContext.expandedLineNumberColor(severity: DaemonApi.Severity): Color = when (severity) {
  DaemonApi.Severity.ERROR -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.error")]
  DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.warning")]
  else -> theme[ThemeKey<Color>("problemsWidget.status.expanded.lineNumber.weakWarning")]
}

@Composable
internal fun ElnoviaContext.icon(severity: DaemonApi.Severity) {
  // Icon for compact cells: UNUSED shares the warning icon, and any other non-error severity gets
  // the weak-warning icon.
  val icon = when (severity) {
    DaemonApi.Severity.ERROR -> IconKeys.nodeError
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> IconKeys.nodeWarning
    else -> IconKeys.nodeWeakWarning
  }
  Icon(icon)
}

@Composable
internal fun ElnoviaContext.iconExpanded(severity: DaemonApi.Severity) {
  // Icon for the expanded cell: errors and warnings use white variants, and any other severity
  // uses the weak-warning icon.
  val icon = when (severity) {
    DaemonApi.Severity.ERROR -> IconKeys.errorWhite
    DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> IconKeys.warningWhite
    else -> IconKeys.weakWarning
  }
  Icon(icon)
}

// keeps the problems of the selected severities; no selection keeps all of them
private fun filterBySeverity(
  weakWarnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  warnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  errors: List<Pair<Long, DaemonDiagnosticsPostline>>,
  severities: Set<DaemonInfoType>,
): List<Pair<Long, DaemonDiagnosticsPostline>> {
  // Without filters, errors come first, then warnings, then weak warnings.
  if (severities.isEmpty()) {
    return errors + warnings + weakWarnings
  }
  // Groups are always appended in error, warning, weak-warning order, whatever the order of the
  // set. A set holding none of these three types yields an empty list, which closes the view.
  val result = mutableListOf<Pair<Long, DaemonDiagnosticsPostline>>()
  if (severities.contains(DaemonInfoType.Error)) {
    result += errors
  }
  if (severities.contains(DaemonInfoType.Warning)) {
    result += warnings
  }
  if (severities.contains(DaemonInfoType.WeakWarning)) {
    result += weakWarnings
  }
  return result
}
