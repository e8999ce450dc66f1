/*
 * Builds the EditorData that draws a terminal's document, starting from the plain editor data of
 * its SimpleEditorState and replacing the caret, markup, inlays, theme, folds, popups and scroll
 * command with terminal-specific ones. Visible-line tracking runs in a loop: the viewport observer
 * placed in meta stores the visible offsets in a state cell, and the markup memo reads that cell
 * to turn completed per-line parsing results into hyperlink intervals for that range alone.
 * Scrolling follows new output while the view shows the last line, and the newest follow-scroll
 * timestamp is kept across passes so following continues while the view catches up.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import andel.editor.CaretPosition
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.intervals.plus
import andel.lines.Inlay
import andel.text.Text
import andel.text.TextLines
import andel.text.textLineAtOffset
import andel.text.textLines

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset

import fleet.api.exec.CursorShape
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.frontend.FeatureFlags
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.run.api.terminal.TerminalFoldableRegionsComponent
import fleet.frontend.run.impl.terminal.TerminalMarkup
import fleet.frontend.run.impl.terminal.terminalCaretShape
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.TerminalStateScrollAuthor
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.util.AtomicRef
import fleet.util.nextLongValue

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.state
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.components.editor.AlignSymbolsByGrid
import elnovia.ui.components.editor.CaretRenderer
import elnovia.ui.components.editor.CaretRenderers
import elnovia.ui.components.editor.CaretStyle
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.EditorScrollCommandCellKey
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.InterlineHostKeyEditorDataKey
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.components.editor.editorData

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred

/**
 * Stores the visible range as the first chunk's start and the last chunk's end, with the lines'
 * text and the scroll author; when there are no lines or no chunks, the previous value stays.
 */
private fun updateVisibleLines(
    lines: TextLines,
    viewport: EditorViewport,
    terminalState: TerminalState,
    visibleOffsets: StateCell<VisibleOffsets>,
    latestScrollAuthor: Any?
) {
    // The guard keeps first() and last() from throwing on an empty chunk collection.
    if (!lines.isEmpty() && viewport.textChunks.values.isNotEmpty()) {
        visibleOffsets.update {
            // The end is clamped to the document's length, so `to >= text.charCount` in
            // fillEditorData can hold once the last line is in view.
            VisibleOffsets(viewport.textChunks.values.first().start,
                           viewport.textChunks.values.last().end.coerceAtMost(terminalState.simpleEditorState.document.text.charCount),
                           lines.text,
                           // A scroll without an author gets a fresh one, as VisibleOffsets() does.
                           latestScrollAuthor ?: Any())
        }
    }
}

// Turns the completed parsing results of the lines between the given offsets into markup intervals
fun convertParsingResultsToMarkup(
    from: Long,
    to: Long,
    lines: TextLines,
    parsingResults: PersistentList<CompletableDeferred<List<TerminalMarkup>>>
): Intervals<Long, MarkupData> {
    // `&&` binds tighter than `||`, so empty text, or the pair (-1, -1) on its own, yields no
    // markup.
    if (lines.text.charCount == 0L || from == -1L && to == -1L) {
        return Intervals.empty<Long, MarkupData>()
    }
    // Offsets are clamped to the last character so that atCharOffset gets an in-range offset; with
    // 10 characters, `to = 10` becomes 9 and picks the last line.
    val firstLine = lines.atCharOffset(minOf(lines.text.charCount - 1, from)).lineNumber
    val lastLine = lines.atCharOffset(minOf(lines.text.charCount - 1, to)).lineNumber
    // Markup ranges are relative to their line's start; a markup at 3..8 on a line starting at
    // offset 40 becomes the interval 43..48.
    return (firstLine..lastLine).flatMap { lineNo ->
        val lineOffset = lines[lineNo].fromChar
        // Results are indexed by line number, so the list needs an entry for every line up to
        // lastLine; a pending or cancelled result adds nothing.
        parsingResults[lineNo.toInt()]
            // Get parsing result only if it's available
            .takeIf { it.isCompleted && !it.isCancelled }
            ?.getCompleted()?.map { markup ->
                val hyperlinkWrapper = HyperlinkWrapper(markup.data as MarkupData, markup.onClick)
                // Each interval gets a fresh id from nextLongValue and carries the markup together
                // with its click handler.
                Interval(
                    nextLongValue(),
                    lineOffset + markup.data.textRange.start,
                    lineOffset + markup.data.textRange.end,
                    false, false,
                    hyperlinkWrapper,
                )
            }
            ?: emptyList()
    }.let {
        // Collects the intervals of all lines in range into one Intervals.
        Intervals.fromIntervals(it)
    }
}

/**
 * Assembles the terminal's EditorData on each composition; only the memoized parts (base data,
 * highlighter, markup, patched theme) are rebuilt when their keys change.
 */
@Composable
internal fun ElnoviaContext.fillEditorData(
    searchSessionEntity: TextSearchSessionEntity?,
    simpleEditorState: SimpleEditorState,
    terminalState: TerminalState,
    editorModel: EditorModel,
    visibleOffsets: StateCell<VisibleOffsets>,
    lastScrollCommandStateCell: StateCell<Long>,
    pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
    composableText: String,
    terminalMarkupPopupState: Cell<EditorPopup?>,
    textSpec: TextSpec,
    interlineHostKey: InterlineHostKey,
    isImmutable: Boolean,
): EditorData {
    val lexemeStore = terminalState.lexemeStore
    val linesCache = simpleEditorState.editorLayout.linesCache
    val text = simpleEditorState.document.text
    // Keeps the text of the previous pass: it is read before it is overwritten, so oldText lets
    // the scroll logic see whether output arrived since then.
    val oldTextCell = state<Text?> { null }
    val oldText = oldTextCell.read()
    oldTextCell.update { text }
    // the newest scroll to the end of the text that the view was asked for (a key press's, or one that follows the output)
    val scrolledToEnd = remember { longArrayOf(0L) }
    // the viewport reached the end of the text that the view showed in it last (the view reports its viewport once it
    // has laid the text out and scrolled, after this pass), or the view still scrolls to the end it was asked for: it
    // reports no viewport until it is there, and the output goes on past that end meanwhile (a key press after a scroll back)
    val hasSeenTheLatestLine = visibleOffsets.read().let { it.to >= it.text.charCount } || scrolledToEnd[0] > lastScrollCommandStateCell.readNonReactive()

    // The highlighter is rebuilt only when the lexeme store changes.
    val highlighter = memo(lexemeStore) {
        terminalHighlighter(lexemeStore)
    }
    // The theme is read here, in composition; the memos below use it as one of their keys.
    val currentTheme = theme
    // Base editor data; its scrollCommand and meta are reused and adjusted in the copy below.
    val editorData1 = memo(simpleEditorState, lexemeStore, highlighter, currentTheme) {
        // foldings on, no line numbers and no line status in the terminal
        val settings = defaultSimpleEditorViewSettings()
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), true)
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.Off)
            .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus), false)
        // The terminal's inlay, interline and fold renderers are set on the copy below: they are composable.
        simpleEditorState.editorData(
            null,
            currentTheme,
            settings,
            lexemeStore,
            highlighter,
        )
    }

    // The terminal's own cursor, built from its caret offset and virtual column; caretsHighlighter
    // tells it from the editor's carets by its primary caret id.
    val auxCaret = SimpleMultiCaretState(CaretPosition(terminalState.caretOffset), terminalState.vCol)
    val parsingResults = terminalState.parsingResults

    // Markup covers only the offsets last reported by the viewport observer, so hidden lines are
    // not converted.
    val markup = memo(visibleOffsets, text, parsingResults) {
        val (from, to) = visibleOffsets.read()
        convertParsingResultsToMarkup(from, to, text.view().textLines(), parsingResults)
    }

    val markupQuery: IntervalsQuery<Long, MarkupData> = markup
    // While a search session is open, its intervals are added to the hyperlink markup.
    val markup0 = searchSessionEntity?.intervals?.let { markupQuery + it } ?: markupQuery

    // Non-empty composableText is shown as a single inlay whose start and end are both the
    // terminal caret offset.
    val inlays: Intervals<Long, Inlay> = if (composableText.isNotEmpty()) {
        Intervals.fromSingle<Inlay>(
            auxCaret.primaryCaret.offset,
            auxCaret.primaryCaret.offset,
            0L,
            ComposableTextInlay(composableText)
        )
    } else {
        Intervals.empty()
    }

    // Explicit cursor shapes from the terminal take precedence; any other shape uses the caret
    // shape named in the terminal setting.
    val caretRendererName: String = querySettingsKey(terminalCaretShape)
    // valueOf throws IllegalArgumentException for an unknown name, so the general editor caret
    // shape is used instead.
    val caretRenderer: CaretRenderer = try {
        when (terminalState.cursorShape) {
            CursorShape.BEAM -> CaretRenderers.Vertical.caretRenderer
            CursorShape.HOLLOW_BLOCK -> CaretRenderers.Outline.caretRenderer
            CursorShape.BLOCK -> CaretRenderers.Block.caretRenderer
            CursorShape.UNDERLINE -> CaretRenderers.Underline.caretRenderer
            else -> CaretRenderers.valueOf(caretRendererName).caretRenderer
        }
    }
    catch (e: IllegalArgumentException) { // the configured shape name is not a CaretRenderers value
        querySettingsKey(EditorRenderingSettingsKeys.caretShape).caretRenderer
    }

    // Replace Code text style in terminal editor with customizable, terminal-specific one
    val themeWithTerminalFont = memo(textSpec, currentTheme) {
        // Memoized so that the theme is patched again only when the text spec or the theme
        // changes.
        currentTheme.withTerminalTextSpec(textSpec)
    }

    // A document without the foldable-regions component has no foldable regions.
    val interlines = simpleEditorState.document.components[TerminalFoldableRegionsComponent]?.foldableRegions ?: Intervals.empty()

    // Every field set here replaces the one from editorData1.
    return editorData1.copy(
        auxCarets = if (isImmutable) emptyList() else listOf(auxCaret),
        inlays = inlays,
        markup = markup0,
        theme = themeWithTerminalFont,
        // The foldable regions of the terminal's document (its command blocks).
        foldableRegions = interlines,
        folds = simpleEditorState.editorLayout.folds,
        editorFocusPlace = chooseTerminalFocusPlace(editorData1.editorFocusPlace, editorData1.interlines),
        meta = editorData1.meta
            .assoc(EditorViewportObserverKey) { viewport, latestScrollAuthor ->
                // The editor view reports its laid-out EditorViewport, whose text chunks give the visible lines.
                if (viewport is EditorViewport) {
                    // Uses the text captured in this composition, the same one the markup memo
                    // reads.
                    updateVisibleLines(text.view().textLines(), viewport, terminalState, visibleOffsets, latestScrollAuthor)
                    // Hit testing is pointed at the newest laid-out viewport, so points map
                    // through the current layout.
                    pointToHitPositionRef.set(TerminalEditorDataFillEditorDataClosure3x1(viewport))
                }
            }
            .assoc(InterlineHostKeyEditorDataKey, interlineHostKey)
            .assoc(EditorScrollCommandCellKey, lastScrollCommandStateCell)
            .assoc(PaintCurrentLine, false)
            .let {
                // Grid alignment is added to meta only while the feature flag is on.
                if(FeatureFlags.alignTerminalByGrid) {
                    it.assoc(AlignSymbolsByGrid, Unit)
                } else it
            },
        popups = listOfNotNull(terminalMarkupPopupState.read()),
        scrollCommand = run {
            val scrollCommand = editorData1.scrollCommand
            // The existing command is kept when it comes from another author, when the view has
            // not seen the latest line (the user scrolled back), or when the text has not changed;
            // otherwise the view follows the output.
            if (scrollCommand != null && scrollCommand.author !is TerminalStateScrollAuthor || !hasSeenTheLatestLine || oldText == text) {
                scrollCommand
            } else {
                // maxOf keeps the offset at 0 for empty text; with 100 characters and a last line
                // spanning 90..100, the command targets 90..100 exactly.
                text.view().textLineAtOffset(
                    maxOf(0, (text.charCount - 1)).toInt()
                ).let { line ->
                    // keep following the output by scrolling to the last line
                    EditorScrollCommand(
                        line.fromChar,
                        line.toChar,
                        EditorScrollKind.Exact,
                        EditorScrollKind.Exact,
                        false,
                        nextLongValue(),
                        TerminalStateScrollAuthor
                    )
                }
            }
        }.also { if (it?.author is TerminalStateScrollAuthor) scrolledToEnd[0] = maxOf(scrolledToEnd[0], it.timestamp) },
        caretsHighlighter = { multiCaret, active ->
            if(multiCaret.primaryCaret.caretId == auxCaret.primaryCaretId) {
                // The terminal cursor is painted only while the editor is active and the terminal
                // reports it visible, and it blinks only when the terminal also asks for blinking.
                CaretStyle(
                    background = if (active && terminalState.isCursorVisible) currentTheme[ThemeKeys.editorCaretBackground] else Color.Transparent,
                    isActive = active && terminalState.isCursorBlinking,
                    caretRenderer = caretRenderer,
                )
            } else {
                // Other carets never blink; they get the caret background only in immutable mode
                // and are otherwise transparent.
                CaretStyle(
                    background = if(isImmutable) {
                        currentTheme[ThemeKeys.editorCaretBackground]
                    } else {
                        Color.Transparent
                    },
                    isActive = false,
                    caretRenderer = caretRenderer,
                )
            }
        },
        inlayRenderer = TerminalEditorDataFillEditorDataEditorDataClosure1x1,
        interlineRenderer = TerminalEditorDataFillEditorDataEditorDataClosure1x2(simpleEditorState),
        foldsRenderer = TerminalEditorDataFillEditorDataEditorDataClosure1x3,
        hyperLinkSelector = TerminalEditorDataFillEditorDataClosure8,
        linesCacheResizer = TerminalEditorDataFillEditorDataClosure2(editorModel, editorData1, linesCache),
    )
}

/**
 * Copies the theme's code text style, replacing only its font spec, line height (taken from
 * lineHeightScale) and font features, and patches it back under the same key.
 */
fun Theme.withTerminalTextSpec(textSpec: TextSpec): Theme {
    val codeSpec = this.textSpec(TextStyleKeys.code)
    return patch(
        TextStyleKeys.code to codeSpec.copy(
            fontSpec = textSpec.fontSpec,
            lineHeight = textSpec.lineHeightScale,
            fontFeatures = textSpec.fontFeatures,
        )
    )
}

/**
 * Returns the gaps between ascending inclusive ranges within 0 until charsCount; for [2..4, 8..9]
 * and 12 it traces to [0 until 2, 5 until 8, 10 until 12], and an empty list gives the whole span.
 */
private fun List<LongRange>.invert(charsCount: Long): List<LongRange> {
    val originalList = this
    var chainEnd : Long = 0L
    return buildList {
        for (currentInterval in originalList) {
            val currentIntervalStart = currentInterval.first
            // `last` is inclusive, so one is added to get the exclusive end that the gap ranges
            // start from.
            val currentIntervalEnd = currentInterval.last + 1 // not inclusive
            // Touching ranges, such as 2..4 followed by 5..7, leave no gap between them.
            if(chainEnd < currentIntervalStart) { // non-consecutive intervals
                add(chainEnd until currentIntervalStart)
            }
            chainEnd = currentIntervalEnd
        }
        // Adds the tail after the last range; nothing is added when the ranges reach charsCount.
        if(chainEnd < charsCount) add(chainEnd until charsCount)
    }
}
