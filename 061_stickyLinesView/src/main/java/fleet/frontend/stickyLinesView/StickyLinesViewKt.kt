/*
 * Computes and draws the editor's sticky lines, which are headers of enclosing syntax nodes whose
 * identifier sits above the scrolled top while the scan line is still inside the node.
 * namedParents starts at the line holding initialFrom and asks namedParentsHelper for one
 * enclosing named node per step, stepping past folds between steps, until it reaches the limit or
 * finds nothing. StickyLinesView composes content only when that list is non-empty. StickyLine
 * renders one header through a one-line viewport and StickyEditorContent, while outset measures
 * the overlap once the node's end reaches the sticky area. onClick moves the caret to the clicked
 * node with a padded scroll.
 */
package fleet.frontend.stickyLinesView

import andel.captureOffset
import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollKind
import andel.editor.toRange
import andel.intervals.IntervalsQuery
import andel.intervals.toReversedList
import andel.lines.Fold
import andel.lines.Line
import andel.lines.LinesLayout
import andel.text.IntersectionType
import andel.text.TextLine
import andel.text.TextLines
import andel.text.TextRange
import andel.text.intersect

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.abs
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.toHeight

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.NodeAspectMap
import fleet.ast.NodeWithAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.foundation.focusData
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.density
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.layout.outset
import fleet.compose.theme.theme
import fleet.frontend.lang.LanguageSelection
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.aspects.leafRightSkipWhitespaces
import fleet.frontend.lang.contextLeaf
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.idRange
import fleet.frontend.lang.languageSelection
import fleet.frontend.lang.navigationOffset
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.logging.KLogger

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorBackgrounds
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.editorViewport
import elnovia.ui.components.editor.getLineFolds
import elnovia.ui.components.editor.renderTextChunk
import elnovia.ui.components.editor.withClickCount
import elnovia.ui.components.editor.withTargetOffset
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.Initiator
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Hosts the sticky area; the named-parent list comes from memo over the viewport cell, parent
 * data, maxCount and paddingTop. Line height and the scroll and adjusted-data cells are set up
 * only when at least one named parent exists, and the row count goes to both the focus data and
 * the content.
 */
@Composable
internal fun ElnoviaContext.StickyLinesView(
  focusState: ClosureContext.() -> FocusState,
  editorViewportCell: State<EditorViewport>,
  parentEditorData: State<EditorData>,
  editorModel: EditorModel,
  gutterLayout: State<GutterLayout>,
  maxCount: Int,
  extraScroll: Int,
) {
  boundary {
    // The same 12dp is passed to the list computation and to the content, so the candidate
    // threshold in namedParentsHelper and the content use one top offset.
    val paddingTop = 12.dp
    val stickyData = memo(
      StickyLinesViewStickyLinesViewStickyDataClosure1x1(editorViewportCell, parentEditorData, maxCount, paddingTop)
    )

    // With no named parents nothing is composed here, so no focus data, focus binding or mouse
    // blocker is added.
    if (stickyData.namedParents.isNotEmpty()) {
      val lineHeight = memo(StickyLinesViewStickyLinesViewLineHeightClosure1x1(editorViewportCell))
      val scrollYCell = rememberCell(StickyLinesViewStickyLinesViewScrollYCellClosure1x1(parentEditorData))
      val parentDataAdjustedCell = rememberCell(StickyLinesViewStickyLinesViewParentDataAdjustedCellClosure1x1(parentEditorData))
      val stickyLinesCount = stickyData.namedParents.size
      withModifier(
        Modifier
          .focusData(StickyLinesViewStickyLinesViewClosure1x1(stickyLinesCount))
          .focusBindingGroup(EditorFocusPlace.EditorText)
          .mouseBlocker(),
        StickyLinesViewStickyLinesViewClosure1x2(
          editorModel,
          editorViewportCell,
          parentDataAdjustedCell,
          scrollYCell,
          gutterLayout,
          stickyData,
          lineHeight,
          stickyLinesCount,
          paddingTop,
          focusState,
          extraScroll
        )
      )
    }
  }
}

/**
 * Renders one sticky line as a Row; a viewport limited to this single line is built from the
 * parent data together with the line's folds, and the row is moved by outset and padded by
 * extraPad on top.
 */
@Composable
internal fun ElnoviaContext.StickyLine(
  focusState: ClosureContext.() -> FocusState,
  linesLayout: LinesLayout,
  line: Line,
  parentDataAdjusted: EditorData,
  editorWidth: Dp,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  approximatedCharWidth: Dp,
  outset: Dp,
  extraPad: Dp,
  lineHeight: Dp,
  gutterData: GutterData,
  monospacedFontMetrics: MonospacedFontMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
  onClick: () -> Unit,
) {
  boundary {
    // Line indexes are zero-based, so with 10 lines only lineIdx 9 is the last; getLineFolds
    // receives this flag.
    val lastLine = parentDataAdjusted.linesLayout.linesCount() - 1L == line.lineIdx
    val lineFolds = getLineFolds(parentDataAdjusted, line, lastLine)
    // The viewport holds exactly this line (a sequence of one and a count of 1L), with its folds
    // and an empty list keyed by its index in the last map.
    val stickyViewport = editorViewport(
      focusState,
      parentDataAdjusted,
      monospacedFontMetrics.effectiveLineHeight,
      editorWidth,
      sequenceOf(line),
      1L,
      horizontalVirtualizationMetrics,
      approximatedCharWidth,
      null,
      mapOf(line.lineIdx to lineFolds),
      mapOf(line.lineIdx to emptyList())
    )
    Row(
      modifier = Modifier
        .outset(top = outset)
        .padding(top = extraPad)
        .background(theme[ThemeKeys.stickyLinesEditorBackground]),
      content = StickyLinesViewStickyLineClosure1x1(
        parentDataAdjusted,
        linesLayout,
        focusState,
        gutterData,
        lineHeight,
        stickyViewport,
        monospacedFontMetrics,
        editorWidth,
        horizontalVirtualizationMetrics,
        whitespaceColor,
        tabsColor,
        onClick
      )
    )
  }
}

@Composable
internal fun ElnoviaContext.StickyEditorContent(
  stickyViewport: EditorViewport,
  editorData: EditorData,
  monospacedFontMetrics: MonospacedFontMetrics,
  editorWidth: Dp,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
) {
  // The whitespace mode is read once from the parent data and applied to every chunk.
  val whitespace = editorData.renderWhitespace
  EditorBackgrounds(editorData, stickyViewport, monospacedFontMetrics, editorWidth, Modifier.fillMaxSize())
  Canvas(Modifier.fillMaxSize()) {
    for ((_, chunk) in stickyViewport.textChunks) {
      // each chunk is drawn shifted to its own horizontal position
      translate(left = chunk.position.x.toPx(), top = 0f) {
        renderTextChunk(
          chunk,
          monospacedFontMetrics,
          whitespaceColor,
          tabsColor,
          editorData.theme[ThemeKeys.textPrimary],
          whitespace,
          stickyViewport.spaceWidth
        )
      }
    }
  }
}

/**
 * [StickyEditorContent] inside the content of a Box (a sticky row's text box): the scopes that the
 * view-context layouts give their content are view contexts too; any other scope uses the root
 * context.
 */
@Composable
internal fun BoxScope.StickyEditorContent(
  stickyViewport: EditorViewport,
  editorData: EditorData,
  monospacedFontMetrics: MonospacedFontMetrics,
  editorWidth: Dp,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root)
  .StickyEditorContent(stickyViewport, editorData, monospacedFontMetrics, editorWidth, horizontalVirtualizationMetrics, whitespaceColor, tabsColor)

/**
 * Handles a click on the sticky row at index: focuses the editor, then runs SetCaret at the node's
 * navigation offset with a Padded vertical scroll whose line padding depends on the rows from
 * index on and on extraScroll.
 */
internal fun onClick(
  parentDataAdjusted: EditorData,
  astNodeWithAspect: NodeWithAspect<out PresentableNodeAspect>,
  lineHeight: Dp,
  stickyLinesCount: Int,
  index: Int,
  extraScroll: Int,
  editorModel: EditorModel,
  focusRequester: FocusRequester,
  actionContextCollector: ActionContextCollector,
) {
  // The line holding the identifier start counts as double when its total height, converted with
  // lineHeight, is not exactly one lineHeight.
  val isDoubleLine = parentDataAdjusted.linesLayout.line(astNodeWithAspect.idRange().start).totalHeight.toHeight(lineHeight) != lineHeight
  // Example: 3 rows, index 1, extraScroll 2 on a double line gives 2 + 3 = 5 lines; with
  // extraScroll 0 it is 2 whatever the line height.
  val padBeforeChars = stickyLinesCount - index + (if (extraScroll == 0) 0 else if (isDoubleLine) extraScroll + 1 else extraScroll)
  // Focus is requested before the action context is collected and the action runs.
  focusRequester.requestFocus()
  val actionContext = actionContextCollector.collectActionContext(true)
  // The action carries the offset captured in the document, one click, the Padded(padBeforeChars,
  // 2) scroll kind and a mouse-event initiator.
  performAction(
    actionContext
      .withTargetOffset(editorModel.editor.document.captureOffset(astNodeWithAspect.navigationOffset()))
      .withClickCount(1)
      .put(CommonDataKeys.scrollCommandKindY, EditorScrollKind.Padded(padBeforeChars, 2), CommonDataKeys.scrollCommandKindY)
      .replace(CommonDataKeys.initiator, Initiator.MouseEvent),
    CommonTrigger.SetCaret
  )
}

private val logger: KLogger by lazy(StickyLinesViewLoggerClosure2)

/**
 * Returns one pair per sticky line, top first; the first element is the identifier start offset,
 * whereas the sets used to avoid repeats hold node start offsets and their lines.
 */
internal fun namedParents(ast: AST<*>?,
                          initialFrom: Long,
                          textLines: TextLines,
                          documentLanguageId: LanguageId?,
                          folds: IntervalsQuery<*, Fold>,
                          parentLinesLayout: LinesLayout,
                          editorViewport: EditorViewport,
                          stickyLinesMaxCount: Int,
                          scrollY: Dp,
                          paddingTop: Dp): List<Pair<Long, NodeWithAspect<PresentableNodeAspect>>> {
  // No AST, no lines, or a single empty line yields no sticky lines.
  if (ast == null || textLines.isEmpty() || (textLines.size == 1 && textLines[0].isEmpty())) {
    return emptyList()
  }

  val root = ast.root()
  // The language comes from the root when it is a LanguageId, otherwise from the document; without
  // either, or without a node-to-aspect mapping for it, the result is empty.
  val languageId = (root.language as? LanguageId) ?: documentLanguageId ?: run {
    return emptyList()
  }

  val nodeToAspect = fleet.frontend.lang.symbols.nodeToAspect(languageId, ast) ?: run {
    return emptyList()
  }

  val languageSelection = languageSelection(languageId)
  val whitesSpaceMap = getAspectMap<WhitespaceNodeAspect>(WhitespaceNodeAspect.Id)
  val resultOffsets = mutableSetOf<Long>()
  val resultLineNumbers = mutableSetOf<Long>()
  val result = mutableListOf<Pair<Long, NodeWithAspect<PresentableNodeAspect>>>()

  // An offset that atCharOffset rejects is logged and becomes a null start line, which makes the
  // helper return null, so the result stays empty.
  var fromLine: TextLine? = try {
    textLines.atCharOffset(initialFrom)
  } catch (e: Exception) {
    logger.warn(e) { "namedParents initialFrom=${initialFrom}" }
    null
  }

  logger.trace { "\n\n=================== namedParents START =========================" }
  logger.trace { "namedParents initialFromLine=$fromLine" }

  // The do-while calls the helper at least once, so one entry can be added even when
  // stickyLinesMaxCount is below one; it then stops at the limit, at the first null candidate, or
  // when no next line exists.
  do {
    val next = namedParentsHelper(
      resultOffsets,
      resultLineNumbers,
      root,
      languageSelection,
      whitesSpaceMap,
      fromLine,
      nodeToAspect,
      textLines,
      folds,
      editorViewport,
      scrollY,
      paddingTop,
      parentLinesLayout
    )
    if (next != null) {
      result.add(next)
      // Recording both the node start and its line stops later steps from choosing the same node
      // or any other node starting on that line.
      resultOffsets.add(next.second.node.startOffset)
      resultLineNumbers.add(textLines.offsetToLineNumber(next.second.node.startOffset))
      // The scan line moves down past folded lines, at most result.size + 2 steps; see
      // nextSkipFolds.
      fromLine = fromLine?.nextSkipFolds(folds, result.size)
    }
  } while (next != null
           && fromLine != null
           && result.size < stickyLinesMaxCount
  )

  result.forEach {
    logger.trace { it.second.idText() + " -> " + textLines.offsetToLineNumber(it.first)}
    logger.trace { "======================================================" }
  }
  logger.trace { "==================== namedParents END ====================\n\n" }
  return result
}

/**
 * Picks one candidate for the scan line: the first node, in the reversed order of ancestors() of
 * the line's leading leaf, that has a presentable aspect, was not used before, has a non-empty
 * identifier, ends at least two lines after its identifier line, passes the fold test, contains
 * the scan line and has its identifier above the adjusted scroll line.
 */
private fun namedParentsHelper(
  resultsOffsetsSoFar: Set<Long>,
  resultLineNumbersSoFar: Set<Long>,
  root: SyntaxNode,
  languageSelection: LanguageSelection,
  whitesSpaceMap: NodeAspectMap<WhitespaceNodeAspect>,
  fromLine: TextLine?,
  nodeToAspect: (SyntaxNode) -> PresentableNodeAspect?,
  textLines: TextLines,
  folds: IntervalsQuery<*, Fold>,
  editorViewport: EditorViewport,
  scrollY: Dp,
  paddingTop: Dp,
  parentLinesLayout: LinesLayout,
): Pair<Long, NodeWithAspect<PresentableNodeAspect>>? {
  if (fromLine == null) {
    return null
  }

  logger.trace { "\n-----------------------------------------------" }
  logger.trace { "namedParent fromLine.lineNumber=${fromLine.lineNumber}" }
  // The leaf at the line's first character is used; if it is whitespace, by its own type or via
  // the whitespace aspect map, the next non-whitespace leaf to the right replaces it, so an
  // indented line maps to its first token.
  val leaf = root.contextLeaf(fromLine.fromChar, languageSelection).let {
    logger.trace { "fromLine text=${fromLine.text(fromLine.fromChar, fromLine.toChar)}" }
    val aspect = it.type as? WhitespaceNodeAspect ?: whitesSpaceMap[it.type]

    if (aspect == null) {
      it
    } else {
      it.leafRightSkipWhitespaces(whitesSpaceMap)
    }
  }
  logger.trace { "@ leaf?.type=${leaf?.type} range${leaf?.textRange}" }

  return leaf
    ?.ancestors()
    ?.filter {
      // Ancestors whose start offset or start line was already used are dropped before any aspect
      // is looked up.
      !resultsOffsetsSoFar.contains(it.startOffset) &&
      !resultLineNumbersSoFar.contains(textLines.offsetToLineNumber(it.startOffset))
    }
    ?.toReversedList()
    ?.firstNotNullOfOrNull { node ->
      nodeToAspect(node)?.let { aspect ->
        val n = IJNodeAspect(node, aspect)
        val nodeIdStart = n.idRange().start
        val nodeIdStartLineNumber = textLines.offsetToLineNumber(nodeIdStart)
        val isMoreThaTwoLinesNode = isMoreThaTwoLinesNode(n, textLines, nodeIdStartLineNumber)

        when {
          // A null here only skips this ancestor; firstNotNullOfOrNull goes on to the next one.
          nodeIdStart == n.idRange().end -> {
            null
          }

          // Nodes for which inFoldOrHasFoldStartingSameLine is true fall through to the else
          // branch and are skipped.
          isMoreThaTwoLinesNode && !inFoldOrHasFoldStartingSameLine(nodeIdStart, n.node.endOffset, folds, textLines, nodeIdStartLineNumber) -> {
            val lineHeight = editorViewport.lineHeight
            val nodeEndLine = textLines.offsetToLineNumber(n.node.endOffset)
            logger.trace { "fromLine!!.fromChar=${fromLine.fromChar} nodeIdStartLineNumber=$nodeIdStartLineNumber nodeEndLine.lineNumber=$nodeEndLine idText=${n.idText()}" }
            if (nodeIdStartLineNumber <= fromLine.lineNumber && fromLine.lineNumber < nodeEndLine) {
              val idStartPoint = editorViewport.offsetToPoint(nodeIdStart)
              if (idStartPoint != null) {
                logger.trace { "! found candidate startPoint=${editorViewport.offsetToPoint(n.node.startOffset)?.y} idStartPoint=${idStartPoint.y} -> ${n.idText()}" }
                // A taller identifier line lowers the threshold below by one lineHeight, matching
                // the double-line test in onClick.
                val isDoubleLine = !parentLinesLayout.line(nodeIdStart).totalHeight.toHeight(lineHeight).equals(lineHeight)
                // Example: scrollY 100dp, paddingTop 12dp, two earlier results and lineHeight 20dp
                // give 152dp, or 132dp for a double line.
                val adjustedScrollY =
                  (scrollY + paddingTop) + (resultsOffsetsSoFar.size * lineHeight) - (if (isDoubleLine) lineHeight else 0.dp)

                // With a 152dp threshold an identifier at y 140dp is taken and one at 160dp is
                // not.
                if (idStartPoint.y < adjustedScrollY) {
                  nodeIdStart to n
                } else {
                  logger.trace { "idStartPoint=${idStartPoint.y} is greater than adjustedScrollY=$adjustedScrollY -> ${n.idText()}" }
                  null
                }
              } else {
                logger.trace { "idStartPoint is null (scrolled up)" }
                // No point for the identifier offset is treated as the identifier lying above the
                // laid-out area, so the node is taken without the threshold check.
                nodeIdStart to n
              }
            } else {
              logger.trace { "fromLine line number ${fromLine.lineNumber} is out of candidate range [${nodeIdStartLineNumber}, ${nodeEndLine}) ${n.idText()}" }
              null
            }
          }

          else -> {
            null
          }
        }
      }
    }
}

/**
 * True when intersect reports any fold as Inside relative to the range from identifier start to
 * node end, or when a fold starts on the identifier line without both starting at or after the
 * identifier and having to + 1 below the node end. An empty fold set gives false.
 */
private fun inFoldOrHasFoldStartingSameLine(
  nodeIdStart: Long,
  nodeEnd: Long,
  folds: IntervalsQuery<*, Fold>,
  textLines: TextLines,
  startLineNumber: Long
) =
  folds.asIterable().any {
    // Example: a fold on the identifier line starting after the identifier, with to 50 and node
    // end 80, passes the second test, so only the Inside check decides; the same fold starting
    // before the identifier excludes the node.
    intersect(TextRange(nodeIdStart, nodeEnd), it.toRange()).second == IntersectionType.Inside
    || !(
      (it.from >= nodeIdStart && nodeEnd > (it.to + 1))
      || startLineNumber != textLines.offsetToLineNumber(it.from)
    )
  }

/**
 * Steps forward from this line and returns the first line that neither has nor lies in a fold; the
 * loop runs resultSize + 2 times and on the last step returns the line reached even if folded, and
 * it returns null once the text ends. With resultSize 1 at most three lines are passed.
 */
private fun TextLine.nextSkipFolds(folds: IntervalsQuery<*, Fold>,
                                   resultSize: Int): TextLine? {
  var skipFoldsReceiver: TextLine? = this
  for (i in 0..resultSize +
            1) {
    skipFoldsReceiver = skipFoldsReceiver?.next() ?: run {
      return null
    }
    when {
      !skipFoldsReceiver.hasFoldOrInFold(folds) -> {
        return skipFoldsReceiver
      }
      // Accepting the line on the final step bounds how far a run of folded lines can push the
      // scan.
      i == resultSize +
      1 -> {
        return skipFoldsReceiver
      }
    }
  }
  return skipFoldsReceiver
}

/**
 * A line counts as folded when any fold range meets its character range with any intersection type
 * other than None.
 */
private fun TextLine.hasFoldOrInFold(folds: IntervalsQuery<*, Fold>): Boolean =
  folds.asIterable().any {
    intersect(TextRange(fromChar,
                        toChar),
              it.toRange()).second != IntersectionType.None
  }

private fun isMoreThaTwoLinesNode(n: NodeWithAspect<out PresentableNodeAspect>, textLines: TextLines, nodeIdStartLineNumber: Long): Boolean {
  val nodeEnd = n.node.endOffset
  val nodeEndLine = textLines.offsetToLineNumber(nodeEnd)
  val nodeIdStartLineNumberNext = nodeIdStartLineNumber + 1
  return nodeEndLine > nodeIdStartLineNumberNext
}

internal val WithoutBottomClip = GenericShape(StickyLinesViewWithoutBottomClipClosure)

/**
 * smallShadow color at half alpha, one dp downward, with a 6dp blur on light themes and 10dp
 * otherwise, converted to pixels with the theme density.
 */
internal val ElnoviaContext.StickyLinesShadow: Shadow
  @Composable get() = with(density) {
    Shadow(
      color = theme[ThemeKeys.smallShadow].applyAlpha(alpha = 0.5f),
      offset = Offset(0f, 1.dp.toPx()),
      blurRadius = if (isLightTheme()) {
        6.dp.toPx()
      }
      else {
        10.dp.toPx()
      }
    )
  }

/**
 * A theme without a kind counts as light, so the smaller blur applies.
 */
@Composable
private fun ElnoviaContext.isLightTheme() =
  theme.getOrNull(ThemeKeys.themeKind)?.let { it == ThemeKind.Light } ?: true

/**
 * Gives how far a sticky row overlaps once its node's end rises to the sticky area: zero when the
 * end cannot be located or lies below scrollY + paddingTop + extraPad, otherwise the distance to
 * that line. Example: scrollY 200dp, paddingTop 12dp, extraPad 20dp and end y 220dp give 12dp; end
 * y 240dp gives 0dp.
 */
@Composable
internal fun ReadScope.outset(editorViewportCell: State<EditorViewport>,
                              astNodeWithAspect: NodeWithAspect<out PresentableNodeAspect>,
                              scrollYCell: State<Dp>,
                              paddingTop: Dp,
                              extraPad: Dp): Dp {
  val endPoint = editorViewportCell.value.offsetToPoint(astNodeWithAspect.node.endOffset) ?: return 0.dp
  val scrollY: Dp = scrollYCell.value
  // When the end point sits exactly on the line the result is zero, the same as below it.
  return if ((scrollY + paddingTop) + extraPad >= endPoint.y) {
    abs(endPoint.y - scrollY - paddingTop - extraPad)
  }
  else {
    0.dp
  }
}

/**
 * The identifier text from the aspect's id for the node, or null when there is none; it appears
 * only in trace logs.
 */
private fun NodeWithAspect<out PresentableNodeAspect>.idText(): String? =
  (aspect as PresentableNodeAspect).id(node)?.text?.toString()
