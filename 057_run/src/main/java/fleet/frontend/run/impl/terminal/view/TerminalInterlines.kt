/*
 * Builds and renders the extra rows shown between terminal text lines: process rows for launched
 * commands, text overlays anchored at character offsets, and markup interlines from per-line
 * parsing results. collectTerminalInterlines gathers all three kinds into one list of intervals,
 * and chooseTerminalFocusPlace picks which text overlay, if any, holds focus. The composables
 * render a process row as a horizontally scrolling box and a text overlay attached through the
 * editor's interline host key. Text overlay entities are read both when collecting, through their
 * offset and outputHolder attribute, and when focusing, through exists() and grabFocus.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorFocusPlace
import andel.editor.SimpleEditorState
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.TextLines
import andel.text.TextRange
import andel.text.charSequence
import andel.text.line
import andel.text.textLine
import andel.text.textLines

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.processInfoEntity
import fleet.common.run.api.requestEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.overlay.overlay
import fleet.frontend.run.impl.terminal.renderer
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.kernel.byUidOrNull
import fleet.kernel.deprecatedUid
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.InterlineHostKeyEditorDataKey
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.boundary

// A focused overlay that still wants focus keeps it; otherwise the first overlay asking for focus gets it.
fun chooseTerminalFocusPlace(editorFocusPlace: EditorFocusPlace, interlines: IntervalsQuery<Long, Interline>): EditorFocusPlace =
  when {
    // Current focus stays on an overlay only while its entity still exists and still sets
    // grabFocus.
    editorFocusPlace is EditorFocusPlace.Interline
    && editorFocusPlace.interline.let { it is TextOverlayInterline && it.entity.exists() && it.entity.grabFocus } -> editorFocusPlace
    else -> interlines.asIterable().firstNotNullOfOrNull {
      // Otherwise the first overlay in the query's iteration order that wants focus wins, and with
      // none, focus falls back to the editor text.
      val data = it.data
      if (data is TextOverlayInterline
          && data.entity.exists()
          && data.entity.grabFocus) EditorFocusPlace.Interline(data)
      else null
    } ?: EditorFocusPlace.EditorText
  }

@Composable
fun ElnoviaContext.terminalInterline(
  interline: Interline,
  editorDataMeta: BoundedOpenMap<EditorData, Any>,
  simpleEditorState: SimpleEditorState,
) {
  val editorDataMetaCell = rememberCell { editorDataMeta }
  boundary {
    CellConsumer(editorDataMetaCell, TerminalInterlinesTerminalInterlineClosure1x1(interline, simpleEditorState, editorDataMeta))
  }
}

@Composable
internal fun ElnoviaContext.terminalTextOverlayInterline(
  overlayInterline: TextOverlayInterline,
  editorDataMetaCell: State<BoundedOpenMap<EditorData, Any>>,
  simpleEditorState: SimpleEditorState,
) {
  // The host key comes from the editor data, and rendering fails with a message that dumps the
  // whole editor data if the key is absent.
  val interlineKey = rememberCell { editorDataMetaCell.value[InterlineHostKeyEditorDataKey] }
  val entity = overlayInterline.entity
  CellConsumer(interlineKey) { interlineKeyState ->
    val interlineHostKey = requireNotNull(interlineKeyState.value) {
      "No interline host in editor data:\n${editorDataMetaCell.value}"
    }
    // Throws if the overlay entity has no renderer.
    val renderer = entity.renderer!!
    val offset = entity.offset
    // The prefix is the text from the start of the overlay's line up to its offset. For example, a
    // line starting at 100 with offset 104 yields four characters.
    val line = simpleEditorState.editorLayout.linesCache.line(offset)
    val prefix = simpleEditorState.document.text.view().charSequence(line.from, offset).toString()
    val editorLineHeight = editorLineHeight()
    Box(
      Modifier.overlay(
        interlineHostKey,
        content = TerminalInterlinesTerminalTextOverlayInterlineClosure1x1(renderer, entity, editorDataMetaCell, prefix, editorLineHeight),
      ).fillMaxSize()
    )
  }
}

@Composable
internal fun ElnoviaContext.terminalProcessInterline(processInterline: ProcessInterline) {
  // Renders nothing if the uid no longer resolves to a node, or if that node has no process info.
  val runNodeEntity = byUidOrNull(processInterline.uid) as RunNodeEntity? ?: return
  val processInfoEntity = runNodeEntity.processInfoEntity ?: return
  Box(contentAlignment = Alignment.CenterStart) {
    scroll(
      ScrollDirection.HORIZONTAL,
      scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
      content = TerminalInterlinesTerminalProcessInterlineClosure1x1(processInfoEntity),
    )
  }
}

/** [collectTerminalInterlines] of this output holder. */
@JvmName("collectTerminalInterlinesOf")
fun EntityWithOutput.collectTerminalInterlines(deps: TerminalInterlineDependencies): List<Interval<Long, Interline>> =
  collectTerminalInterlines(this, deps)

fun collectTerminalInterlines(
  outputHolder: EntityWithOutput,
  deps: TerminalInterlineDependencies,
): List<Interval<Long, Interline>> {
  val text = deps.text
  val charCount = text.charCount
  // Only run nodes that have a request yield a config, and without one no process rows are
  // collected.
  val config: RunConfigEntity? = (outputHolder as? RunNodeEntity)?.requestEntity()?.runConfigEntity

  // Each interval's id is the list size when it is added, so this call order fixes the ids:
  // process rows first, then overlays, then markup.
  return buildList {
    collectLaunchedProcessesInterlines(config, deps)
    collectTextOverlayInterlines(outputHolder, charCount)
    collectMarkupInterlines(deps.text.view().textLines(), deps.parsingResults)
  }
}

// Interval ids are the positions of the intervals in the list.
private fun MutableList<Interval<Long, Interline>>.collectMarkupInterlines(
  lines: TextLines,
  parsingResults: List<List<Interline>>,
) {
  for (line in lines) {
    // parsingResults is indexed by text line number, and lines past the end of that list get no
    // markup.
    val interline = parsingResults.getOrNull(line.lineNumber.toInt()) ?: continue
    interline.forEach {
      // Each parsed interline of a line gets its own interval spanning that line's whole text
      // range.
      add(Interval(
        size.toLong(),
        line.range /*text range of a line*/,
        false,
        false,
        it
      ))
    }
  }
}

private fun MutableList<Interval<Long, Interline>>.collectLaunchedProcessesInterlines(
  config: RunConfigEntity?,
  deps: TerminalInterlineDependencies,
) {
  if (config == null) return
  val text = deps.text
  val launchedProcesses = deps.launchedProcesses
  launchedProcesses.processes
    .subMap(deps.firstHistoryLineNumber, Long.MAX_VALUE)
    .entries.forEach { (lineNo, value) ->
      val entityWithOutput = (value as TerminalCommand.ProcessLaunched).entityWithOutput
      val nodeEntity = entityWithOutput as? RunNodeEntity ?: return@forEach
      val lineNumber = lineNo - deps.firstHistoryLineNumber
      // Launches on lines not yet present in the text are skipped.
      if (lineNumber < text.lineCount) {
        val lineOffset = text.view().textLine(lineNumber.line).fromChar

        // The range covers one character at the line start, clamped to the text length, so a
        // launch on an empty last line gets an empty range at the end. Each row is two lines tall.
        add(Interval(
          size.toLong(),
          TextRange(lineOffset.coerceAtMost(text.charCount), (lineOffset + 1L).coerceAtMost(text.charCount)),
          false,
          false,
          ProcessInterline(nodeEntity.deprecatedUid(), LineBasedHeight.fromRatio(2f)),
        ))
      }
    }
}

private fun MutableList<Interval<Long, Interline>>.collectTextOverlayInterlines(
  outputHolder: EntityWithOutput,
  textLength: Long,
) {
  // Overlays are collected only for run nodes that have a terminal context.
  val terminalContext = (outputHolder as? RunNodeEntity)?.terminalContext() ?: return
  (TerminalOverlayEntity.outputHolderAttr).entities(outputHolder)
    .filterIsInstance<TerminalTextOverlayEntity>()
    .toSet()
    .filter { it.offset in 0L .. textLength }
    .forEach {
      // Each overlay is anchored by a zero-width range at its offset.
      add(Interval(
        size.toLong(),
        TextRange(it.offset, it.offset),
        false,
        false,
        TextOverlayInterline(it, terminalContext),
      ))
    }
}
