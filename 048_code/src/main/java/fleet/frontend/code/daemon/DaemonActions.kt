/*
 * Implements editor navigation between problems and between highlighted usages, and the hover
 * behaviour for the code daemon: tooltips, temporary error highlighting and hyperlinks shown while
 * a modifier key is held. daemonActions registers the hover handler, the hyperlink selector and
 * the actions. Navigation reads interval sets from the components attached to the editor's
 * document, picks the nearest match in the chosen direction, wrapping to the other end when
 * nothing lies ahead, and moves the caret inside a change transaction. On hover, buildHoverData
 * collects the markups at the caret, and performEditorHover either fetches hyperlinks or runs
 * tryShowTooltip. Intervals added to the editor layout markup take fresh ids from the shared
 * EditorLayoutEntity.nextId counter, and cleanupErrorHoverMarkup removes the hovered-error ones
 * again.
 */
package fleet.frontend.code.daemon

import andel.captureOffset
import andel.editor.Caret
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.rebaseOrNull
import andel.text.textLines
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.asDocument
import fleet.common.document.documentCodeProfile
import fleet.common.log
import fleet.common.settings.querySettingsKey
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.ui.altEnterAction
import fleet.frontend.code.daemon.ui.createProblemsViewEntity
import fleet.frontend.code.daemon.ui.updateProblemsViewEntity
import fleet.frontend.code.documentation.fetchMarkupTooltip
import fleet.frontend.code.documentation.tryShowDocumentationTooltip
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.actions.hasMeaningfulPopups
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.ProblemsViewReports
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.closeAllPopupsExcept
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.hoverHandler
import fleet.frontend.editor.hyperlinkSelector
import fleet.frontend.editor.isShared
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.frontend.lang.findCursorMarkup
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.frontend.smartModeDynamic
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.retry
import fleet.util.incrementAndGet
import fleet.util.singleOrNullOrThrow
import fleet.util.logging.KLoggers
import fleet.util.os.Os
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.HoverableKind
import elnovia.model.editorScheme
import elnovia.ui.components.editor.EditorHoverData
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.list.Direction
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL

internal val logger = KLoggers.logger(DaemonApi::class)

private val DocumentEntity.daemonMarkups: List<Intervals<Long, out MarkupData>>
  get() = entities(DocumentComponentEntity.documentAttr, this)
    .filterIsInstance<DocumentDaemonEntity>()
    .toSet()
    .mapNotNull { it.intervals }

private val DocumentEntity.frontendMarkups: List<Intervals<Long, out MarkupData>>
  get() = entities(DocumentComponentEntity.documentAttr, this)
    .filterIsInstance<DocumentFrontendMarkupEntity>()
    .toSet()
    .mapNotNull { it.intervals }

/**
 * Gathers the postline interval sets of every daemon entity on the document, plus the frontend
 * markup intervals; singleOrNullOrThrow throws if the document has more than one frontend markup
 * entity. If any postline exists, it closes the popups and opens or updates the problems view.
 * Otherwise it shows a notification at the primary caret.
 */
internal suspend fun selectNextError(editor: EditorEntity, direction: Direction) {
  val daemonMarkups = entities(DocumentComponentEntity.documentAttr, editor.document)
    .filterIsInstance<DocumentDaemonEntity>()
  val markups = daemonMarkups.toSet()

  // Daemon entities whose postlines are null are dropped, so the list can be shorter than the set
  // of entities.
  val postlines = markups.mapNotNull { it.postlines as Intervals<Long, DaemonDiagnosticsPostline>? }
  val frontendPostlines = entities(DocumentComponentEntity.documentAttr, editor.document)
    .filterIsInstance<DocumentFrontendMarkupEntity>()
    .singleOrNullOrThrow()?.intervals
  // Frontend intervals only count toward the decision to open the view; only the daemon postlines
  // are passed on for navigation.
  val anyDaemonAndFrontendPostlines =
    postlines.asSequence().flatMap(DaemonActionsSelectNextErrorAnyPostLinesFoundClosure).any() || frontendPostlines?.asIterable()?.any() == true

  change {
    if (anyDaemonAndFrontendPostlines) {
      closeAllPopups(editor)
      createOrUpdateProblemsViewAndNavigateToNextProblem(editor, postlines, direction)
    }
    else {
      // With no daemon entities the result is null, so the message says analysis is in progress.
      // For example, finished flags [true, false] give false (in progress), and [true, true] give
      // true ("No errors found").
      val finished = markups.map { it.finished }.takeIf { it.isNotEmpty() }?.all { it }
      val message = if (finished == true) "No errors found in this file" else "Error analysis is in progress"
      showEditorNotification(editor, editor.multiCaret.primaryCaret.offset, null, message)
    }
  }
}

/**
 * Runs inside the caller's change. With no problems view for this editor, it moves to the next
 * problem only if the caret is not already on one, then creates the view and logs the open event.
 * With an existing view and the caret off any problem, it navigates using the view's filters and
 * refreshes the view. With the caret on a problem, it only records the direction in the view's
 * cursorMoveAttr and does not move the caret.
 */
private fun ChangeScope.createOrUpdateProblemsViewAndNavigateToNextProblem(
  editor: EditorEntity,
  postlines: List<Intervals<Long, DaemonDiagnosticsPostline>>,
  direction: Direction,
) {
  val problemsViewEntity = entity(ProblemsViewEntity.editorAttr, editor)
  if (problemsViewEntity == null) {
    val currentOffset = editor.multiCaret.primaryCaret.offset
    val problemsUnderCaret = editor.findProblemsUnderCaret(currentOffset)
    if (problemsUnderCaret.isEmpty()) {
      // Just created, so we want to navigate to the next/previous problem
      findNextProblem(postlines, direction, editor.multiCaret.primaryCaret)?.also {
        // The problem's start offset is passed as both navigation arguments.
        editor.navigate(this, it.first, it.first)
      }
    }
    createProblemsViewEntity(editor)
    log(ProblemsViewReports.openedEvent)
  }
  else {
    val cursorProblem = editor.findProblemsUnderCaret(editor.multiCaret.primaryCaret.offset).firstOrNull()
    if (cursorProblem == null) {
      val filters = problemsViewEntity.filters
      findNextProblem(postlines, direction, editor.multiCaret.primaryCaret) {
        // An empty filter set admits every severity; otherwise only severities whose daemon info
        // type is listed are eligible.
        filters.isEmpty() || filters.contains(it.toDaemonInfoType())
      }?.let {
        editor.navigate(this, it.first, it.first)
      }
      updateProblemsViewEntity(problemsViewEntity, filters)
    }
    else {
      set(problemsViewEntity, ProblemsViewEntity.cursorMoveAttr, direction)
    }
  }
}

/**
 * For each interval set, finds one candidate in the direction and then keeps the closest start
 * across sets: the smallest for Forward, the largest otherwise. Example: the caret selection ends
 * at 10 and one set has problems starting at 5 and 20; Forward gives 20. If the set has only 5, it
 * wraps to 5.
 */
private fun findNextProblem(
  postlines: List<Intervals<Long, DaemonDiagnosticsPostline>>,
  direction: Direction,
  caret: Caret,
  filter: (DaemonApi.Severity) -> Boolean = DaemonActionsFindNextProblemClosure,
): Pair<Long, DaemonDiagnosticsPostline>? {
  return postlines.mapNotNull { pl ->
    when (direction) {
      // The query from selectionEnd + 1 can also return intervals that began earlier and overlap
      // that range, so the extra filter on from keeps only problems starting after the selection.
      // When none remains, it falls back to the first matching interval in the whole set.
      Direction.Forward ->
        pl.query(caret.position.selectionEnd + 1, Long.MAX_VALUE)
          .filter { it.from > caret.position.selectionEnd }
          .filter { filter(it.data.severity) }
          .firstOrNull() ?: pl.query(0, Long.MAX_VALUE)
          .filter { filter(it.data.severity) }
          .firstOrNull()
      else ->
        pl.queryReversed(0, (caret.position.selectionStart - 1).coerceAtLeast(0))
          .filter { filter(it.data.severity) }
          .firstOrNull()
        ?: pl.queryReversed(0, Long.MAX_VALUE)
          .filter { filter(it.data.severity) }
          .firstOrNull()
    }
  }.let { protoResult ->
    val result = when (direction) {
      // Returns the start offset paired with the postline data, or null when no set produced a
      // candidate.
      Direction.Forward -> protoResult.minByOrNull { it.from }
      else -> protoResult.maxByOrNull { it.from }
    }
    result?.let { it.from to it.data }
  }
}

/**
 * Uses the document's cursor markup intervals, meaning the usages highlighted for the identifier
 * at the caret. It returns without moving if the document has no such markup or the markup has no
 * intervals.
 */
internal suspend fun selectNextHighlightedUsage(editor: EditorEntity, forward: Boolean) {
  withEntities(editor) {
    val currentIdentifier = editor.multiCaret.primaryCaret

    val markup = editor.document.findCursorMarkup() ?: return@withEntities
    val markups = markup.intervals ?: return@withEntities
    val next = if (forward) {
      // Forward: the first interval from selectionEnd + 1 that passes the predicate built from the
      // caret.
      markups.query(currentIdentifier.position.selectionEnd + 1, Long.MAX_VALUE)
        .filter(DaemonActionsSelectNextHighlightedUsageResultClosure2x1(currentIdentifier))
        .firstOrNull()
      ?: markups.query(0, Long.MAX_VALUE).firstOrNull() // If nothing was found in the current direction, just go to opposite end
    }
    else {
      // Backward search ends one before selectionStart, clamped to 0 so a caret at offset 0 does
      // not produce a negative bound.
      markups.queryReversed(0, (currentIdentifier.position.selectionStart - 1).coerceAtLeast(0))
        .filter(DaemonActionsSelectNextHighlightedUsageResultClosure2x2(currentIdentifier))
        .firstOrNull()
      ?: markups.queryReversed(0, Long.MAX_VALUE).firstOrNull() // If nothing was found in the current direction, just go to opposite end
    }
    if (next != null) {
      // The move happens in its own change, using the chosen usage's start offset.
      change(DaemonActionsSelectNextHighlightedUsageClosure2x1(editor, next.from))
    }
  }
}


/**
 * Registers the hover handler, the hyperlink selector and the action list. Both highlighted-usage
 * actions require the last editor entity, are bound to the NextUsage and PrevUsage triggers, and
 * decide their behaviour through smartModeDynamic. Apply Primary Quick Fix requires the current
 * editor entity. The internal dump action is available only where an editor entity is in context.
 */
fun ContributionScope.daemonActions() {
  hoverHandler(DaemonActionsDaemonActionsClosure)
  hyperlinkSelector(DaemonActionsDaemonActionsClosure2)
  actions(
    buildAction(
      ActionId("editor/go-to-next-problem"),
      "Go to Next Problem",
      DaemonActionsDaemonActionsClosure3),
    buildAction(
      ActionId("editor/go-to-previous-problem"),
      "Go to Previous Problem",
      DaemonActionsDaemonActionsClosure4),
    buildAction(
      ActionId("editor/go-to-next-highlighted-usage"),
      "Go to Next Highlighted Usage") {
        val editorEntity = required(FleetDataKeys.lastEditorEntity)
        shortcut(CommonTrigger.NextUsage)
        smartModeDynamic(DaemonActionsDaemonActionsClosure5x1(editorEntity, this@daemonActions))
    },
    buildAction(
      ActionId("editor/go-to-previous-highlighted-usage"),
      "Go to Previous Highlighted Usage") {
        val editorEntity = required(FleetDataKeys.lastEditorEntity)
        shortcut(CommonTrigger.PrevUsage)
        smartModeDynamic(DaemonActionsDaemonActionsClosure6x1(editorEntity, this@daemonActions))
    },
    buildAction(
      ActionId("editor/show-tooltip"),
      "Show Editor Tooltip",
      DaemonActionsDaemonActionsClosure7),
    altEnterAction,
    buildAction(
      ActionId("editor/apply-primary-fix"),
      "Apply Primary Quick Fix"
    ) {
      shortcut(CommonTrigger.ApplyPrimaryQuickFix)
      val editorEntity = required(FleetDataKeys.editorEntity)
      callback(DaemonActionsDaemonActionsClosure8x1(editorEntity, this@daemonActions))
    },
    InternalAction(
      ActionId("dump-daemon-internal-state"),
      "Dump Daemon Internal State",
      contexts = setOf(FleetDataKeys.editorEntity),
      perform = DaemonActionsDaemonActionsClosure9
    )
  )
}

/**
 * Uses the primary caret offset, not the pointer position, and collects every interval covering
 * that offset from both the legacy markup entities and the DocumentMarkupEntity components.
 * Returns null when the viewport cannot map the offset to a point.
 */
internal fun buildHoverData(editor: EditorEntity, editorViewport: IEditorViewport): EditorHoverData? {
  val caretOffset = editor.multiCaret.primaryCaret.offset
  val markupProviders = entities(DocumentComponentEntity.documentAttr, editor.document)
    .filterIsInstance<DocumentMarkupEntity>()

  val markups = lookupImpl(
    DbContext.threadBound.impl,
    DaemonActionsBuildHoverDataIntervalsClosure,
    editor.document,
    LegacyDocumentMarkupEntity::class,
  ).asSequence()
    .flatMap {
      it.intervals?.query(caretOffset, caretOffset) ?: emptyList()
    }.plus(
      markupProviders.toSet().asSequence().flatMap {
        it.intervals?.query(caretOffset, caretOffset) ?: emptyList()
      }
    ).toList()

  val textLines = editor.document.text.view().textLines(true)
  // multiLine is true if any collected interval starts and ends on different lines. For example,
  // an interval spanning offsets 3..15 with a line break at 10 makes it true.
  val multiLine = markups.any { interval ->
    val startLineNumber = textLines.offsetToLineNumber(interval.from)
    val endLineNumber = textLines.offsetToLineNumber(interval.to)
    startLineNumber != endLineNumber
  }

  return editorViewport.offsetToPoint(caretOffset)?.let {
    EditorHoverData(caretOffset, it, markups, false, multiLine)
  }
}

/**
 * Returns HyperLink while the platform's hyperlink modifier is held (Command-type key on macOS,
 * Control elsewhere); otherwise returns null.
 */
internal fun hoverHyperLinkSelector(): HoverableKind? {
  val hyperLinkModifier = if (Os.isMac()) {
    KeyboardModifiers.state.has(ModifierKey.COMMAND_WIN_SUPER)
  }
  else {
    KeyboardModifiers.state.has(ModifierKey.CONTROL)
  }
  return if (hyperLinkModifier) HoverableKind.HyperLink else null
}

/**
 * Keeps only the tooltip entries with ERROR severity. If there are any, it copies the matching
 * daemon intervals into the editor layout markup with hoveredError data. If there are none, it
 * removes earlier hovered-error intervals from the layout.
 */
internal suspend fun tryShowErrorHoverMarkup(editor: EditorEntity, hoverData: EditorHoverData) {
  val errors = fetchMarkupTooltip(hoverData.intervals)
    .filter {
      it.severity == DaemonApi.Severity.ERROR
    }.takeIf {
      it.isNotEmpty()
    }
  if (errors != null) {
    // already updated
    if (!hoverData.intervals.any { it.data == editorScheme.hoveredError }) {
      change {
        entities(DocumentComponentEntity.documentAttr, editor.document)
          .filterIsInstance<DocumentDaemonEntity>()
          .toSet()
          .forEach { daemonEntity: DocumentDaemonEntity ->
            errors.forEachIndexed { i, interval ->
              val id = interval.intervalId as? Long
              // Entries whose interval id is not a Long are skipped, and so are ids not found in a
              // given daemon entity.
              if (id != null) {
                val targetInterval = daemonEntity.intervals?.findById(id) as? Interval<Long, MarkupData>
                if (targetInterval != null) {
                  val existingIntervals = editor.layout?.editorMarkup?.intervals
                  // The copy gets a fresh id from the shared counter, so it never reuses the
                  // daemon interval's id. cleanupErrorHoverMarkup later finds these copies by
                  // their data, not by id.
                  val patchedIntervals = existingIntervals?.addIntervals(
                    listOf(targetInterval.copy(id = EditorLayoutEntity.nextId.incrementAndGet(), data = editorScheme.hoveredError)) as List<Interval<Long, MarkupData>>
                  )
                  // The layout is written only if it exists and the markup could be patched; one
                  // write is made per matched error per daemon entity.
                  if (patchedIntervals != null && editor.layout != null) {
                    editor.layout
                      ?.let {
                        set(
                          it,
                          EditorLayoutEntity.editorMarkupAttr,
                          editor.layout!!.editorMarkup.copy(intervals = patchedIntervals)
                        )
                      }
                  }
                }
              }
            }
          }
      }
    }
  }
  else {
    editor.layout?.let {
      cleanupErrorHoverMarkup(it)
    }
  }
}

/**
 * Closes the documentation tooltips when there is no hover data. While the hyperlink modifier is
 * active, it fetches hyperlinks and hands them to the updater, skipping the updater when the fetch
 * returns null. Otherwise it goes through the tooltip path.
 */
internal suspend fun performEditorHover(editor: EditorEntity,
                                       hoverData: EditorHoverData?,
                                       hoveredHyperlinkUpdater: (List<Interval<Long, out MarkupData>>) -> Unit): Unit? {
  return withEntities(editor) {
    if (hoverData == null) {
      hideDocumentationTooltips(editor)
      return@withEntities Unit
    }
    if (hoverData.hyperLinkModifier) {
      fetchHyperlinksFromBackend(editor, hoverData.offset)?.let(hoveredHyperlinkUpdater)
    }
    else {
      tryShowTooltip(editor, hoverData)
    }
  }
}

/**
 * Works only for shared editors whose document has a code profile location and whose editor has a
 * layout. It returns null for non-shared editors, and also when there is no layout or no
 * navigation API. It throws if more than one WorkspaceNavigationApi is present.
 */
private suspend fun fetchHyperlinksFromBackend(editor: EditorEntity, offset: Long): List<Interval<Long, out MarkupData>>? {
  return if (editor.isShared) {
    editor.document.documentCodeProfile?.location?.let {
      val layout = editor.layout ?: return null
      all(WorkspaceNavigationApi).singleOrNullOrThrow()?.let { placesApi ->
        val capturedOffset = editor.document.asDocument().captureOffset(offset)
        val interLineRichInfoRefs = retry {
          val adjustedOffset = capturedOffset.rebaseOrNull(editor.document.asDocument()) ?: return@retry emptyList()
          val documentLocation = SourcePosition(editor.document) { adjustedOffset }
          placesApi.api.findHyperlinkReferences(documentLocation) ?: emptyList()
        }
        val intervals = interLineRichInfoRefs.map { position ->
          Interval(EditorLayoutEntity.nextId.incrementAndGet(), position.startOffset, position.endOffset, false, false, editorScheme.link)
        }
        // Only new links whose range does not overlap an existing link interval are added to the
        // layout, and only if the layout still exists. The returned list still contains every
        // fetched link.
        change {
          if (layout.exists()) {
            val intervalsState = layout.editorMarkup.intervals
            val modifiedIntervals = intervals.filterNot { interval ->
              intervalsState.query(interval.from, interval.to).any { it.data == editorScheme.link }
            }
            set(
              layout,
              EditorLayoutEntity.editorMarkupAttr,
              layout.editorMarkup.copy(intervals = intervalsState.addIntervals(modifiedIntervals))
            )
          }
        }
        intervals
      }
    }
  }
  else {
    null
  }
}

/**
 * Returns early if hover tooltips are disabled in settings or a popup is already showing, and
 * closes documentation tooltips when no interval is hovered. It then waits the configured delay (a
 * setting of 500 waits 500 ms) and checks for popups again, because one may have opened during the
 * wait. If tryShowDocumentationTooltip reports that nothing was shown, it closes documentation
 * tooltips.
 */
internal suspend fun tryShowTooltip(editor: EditorEntity, hoverData: EditorHoverData) {
  if (!querySettingsKey(EditorSettingsKeys.showTooltipOnHover)) {
    return
  }

  if (editor.hasMeaningfulPopups()) {
    return
  }

  if (hoverData.intervals.isEmpty()) {
    hideDocumentationTooltips(editor)
    return
  }

  val tooltipShowDelay = querySettingsKey(EditorRenderingSettingsKeys.hoverTooltipDelayMs).milliseconds
  delay(tooltipShowDelay)

  if (editor.hasMeaningfulPopups()) {
    return
  }

  if (tryShowDocumentationTooltip(editor, hoverData)) {
    return
  }
  hideDocumentationTooltips(editor)
}


/**
 * In one change, collects the ids of every layout interval carrying hoveredError data and removes
 * them all. The ids are read through Number and converted to Long to match removeByIds.
 */
internal suspend fun cleanupErrorHoverMarkup(editorLayout: EditorLayoutEntity) {
  change {
    set(editorLayout,
        EditorLayoutEntity.editorMarkupAttr,
        editorLayout.editorMarkup.let { it ->
          val markups = editorLayout.editorMarkup.intervals.asIterable().filter { it.data == editorScheme.hoveredError }.map { (it.id as Number).toLong() }
          it.copy(intervals = it.intervals.removeByIds(markups))
        })
  }
}

/**
 * Closes the editor's popups, keeping those selected by the passed predicate.
 */
private suspend fun hideDocumentationTooltips(editor: EditorEntity) {
  change {
    closeAllPopupsExcept(editor, DaemonActionsHideDocumentationTooltipsClosure2x1)
  }
}
