package elnovia.ui.components.editor

import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import kotlin.math.roundToLong

/**
 * One visual line of a text laid out whole in [textLayout]: the chunk's offsets are offsets of that
 * text and its points are points of the whole layout, so lines of one layout share it.
 */
class TextLayoutLine(val textLayout: TextLayoutResult, val line: Int) : TextChunkContent {
  override fun TextChunk.pointToOffsetImpl(
    point: DpOffset,
    density: Density,
    snapToLeft: Boolean,
  ): PositionWithinViewport {
    // The point is looked up on this line's middle, so a point a little above or below still lands
    // on this line.
    val y = (textLayout.getLineTop(line) + textLayout.getLineBottom(line)) / 2
    val x = with(density) { point.x.toPx() }
    val offset = textLayout.getOffsetForPosition(Offset(x, y)).toLong().coerceIn(start, end)
    return PositionWithinViewport(offset, x <= textLayout.getLineRight(line))
  }

  override fun TextChunk.offsetToPointImpl(
    offset: Long,
    density: Density,
  ): DpOffset {
    val rect = textLayout.getCursorRect(offset.toInt().coerceIn(0, textLayout.layoutInput.text.length))
    // The first line's box reaches a little above the layout (the share of its line height that the centered
    // alignment puts above it is rounded below zero, a pixel here); its point is the layout's top, so that a caret
    // on it stands within the viewport's rectangle (which starts at the top of the part in sight) as on other lines.
    return with(density) { DpOffset(rect.left.toDp(), textLayout.getLineTop(line).coerceAtLeast(0f).toDp()) }
  }

  override fun TextChunk.offsetToDirectionImpl(
    offset: Long,
  ): CaretDirection {
    val length = textLayout.layoutInput.text.length
    if (length == 0) return CaretDirection.Default
    return when (textLayout.getBidiRunDirection(offset.toInt().coerceIn(0, length - 1))) {
      ResolvedTextDirection.Ltr -> CaretDirection.Default
      ResolvedTextDirection.Rtl -> CaretDirection.Right
    }
  }

  override fun TextChunk.widthImpl(): Float =
    textLayout.getLineRight(line) - textLayout.getLineLeft(line)

  companion object {
    /**
     * The viewport of a text laid out whole in [textLayout]: one chunk for each of its lines (between [top] and [bottom] of it),
     * as many lines as chunks; its rectangle the part of it [inSight] (from its top to its bottom), else the whole.
     */
    fun viewport(textLayout: TextLayoutResult, density: Density, top: Float = Float.NEGATIVE_INFINITY, bottom: Float = Float.POSITIVE_INFINITY,
                 inSight: ClosedFloatingPointRange<Float>? = null): EditorViewport {
      val text = textLayout.layoutInput.text.text
      val chunks = LinkedHashMap<Any, TextChunk>()
      for (line in 0 until textLayout.lineCount) {
        if (textLayout.getLineBottom(line) <= top || textLayout.getLineTop(line) >= bottom) continue
        val start = textLayout.getLineStart(line)
        // the line's text up to its line break, with the spaces at its end (a prompt's); the last line ends with the text
        val end = textLayout.getLineEnd(line).let { if (line < textLayout.lineCount - 1 && it > start && text[it - 1] == '\n') it - 1 else it }
        chunks[line] = TextChunk(
          content = TextLayoutLine(textLayout, line),
          text = text.substring(start, end),
          start = start.toLong(),
          end = end.toLong(),
          lastInLine = true,
          lastInDocument = line == textLayout.lineCount - 1,
          relativeIntervals = emptyList(),
          position = with(density) { DpOffset(textLayout.getLineLeft(line).toDp(), textLayout.getLineTop(line).toDp()) },
          visualLineNumber = line.toLong(),
          highlightersForChunk = HighlightersForChunk(emptyList(), emptyList()),
          backgrounds = emptyList(),
          decorations = emptyList(),
        )
      }
      return with(density) {
        val width = textLayout.size.width.toDp()
        val lineHeight = if (textLayout.lineCount > 0) (textLayout.getLineBottom(0) - textLayout.getLineTop(0)).toDp() else 0.dp
        // The editor's font is monospaced, so any laid out character is as wide as a space.
        val spaceWidth = if (text.isNotEmpty()) textLayout.getBoundingBox(0).width.toDp() else 0.dp
        EditorViewport(
          textChunks = chunks,
          linesCount = chunks.size.toLong(),
          widgets = emptyList(),
          interlines = emptyList(),
          postlines = emptyList(),
          indentGuides = emptyList(),
          width = width,
          density = density,
          lineHeight = lineHeight,
          spaceWidth = spaceWidth,
          viewportRect = inSight?.let { DpRect(0.dp, it.start.toDp(), width, it.endInclusive.toDp()) } ?: DpRect(0.dp, 0.dp, width, textLayout.size.height.toDp()),
        )
      }
    }

    /** The viewport of an editor whose text is not laid out yet. */
    fun emptyViewport(density: Density): EditorViewport =
      EditorViewport(
        textChunks = LinkedHashMap(),
        linesCount = 0L,
        widgets = emptyList(),
        interlines = emptyList(),
        postlines = emptyList(),
        indentGuides = emptyList(),
        width = 0.dp,
        density = density,
        lineHeight = 0.dp,
        spaceWidth = 0.dp,
        viewportRect = null,
      )
  }
}

/**
 * This viewport, the text as the editor drew it last, for [text] as it is in the change at hand, whose rows are [lines]
 * (its layout's): drawn from them ([EditorShownText]: the rows with a break after each soft wrap, empty rows for the
 * interlines, each folded range as "..."), its offsets are taken to and from the drawn ones; drawn from another text (a
 * key acted on before the letters typed just before it are drawn: Down right after them), [lines]' rows stand in it, its
 * characters as wide and its rows as high as the drawn ones, and not the offsets of the drawn text, where its caret stood
 * on another row.
 */
fun IEditorViewport.forText(text: Text, lines: LinesCache): IEditorViewport {
  val drawn = this as? EditorViewport ?: return this
  val laidOut = (drawn.textChunks.values.firstOrNull()?.content as? TextLayoutLine)?.textLayout?.layoutInput?.text?.text
  if (laidOut == null || laidOut == text.toString()) return this
  val shown = EditorShownText(lines, text.toString(), lines.folds)
  if (laidOut == shown.text) return object : IEditorViewport by drawn {
    override fun offsetToPoint(offset: Long): DpOffset? = drawn.offsetToPoint(shown.toShown(offset).toLong())
    // a point past a wrapped row's end stays before its soft break (the offset there is drawn at the next row's start)
    override fun pointToOffset(point: DpOffset, snapToLeft: Boolean): PositionWithinViewport =
      drawn.pointToOffset(point, snapToLeft).let { at ->
        val offset = shown.toDocument(at.offset.toInt())
        at.copy(offset = if (offset > 0 && shown.toShown(offset) > at.offset && lines.line(offset).from == offset) offset - 1 else offset)
      }
    override fun lineAtOffset(offset: Long): LineWithinViewport? =
      drawn.lineAtOffset(shown.toShown(offset).toLong())?.let { it.copy(from = shown.toDocument(it.from.toInt()), to = shown.toDocument(it.to.toInt())) }
  }
  if (drawn.spaceWidth <= 0.dp || drawn.lineHeight <= 0.dp) return this
  return object : IEditorViewport by drawn {
    override fun offsetToPoint(offset: Long): DpOffset =
      lines.line(offset).let { DpOffset(drawn.spaceWidth * (offset - it.from).toFloat(), drawn.lineHeight * it.lineIdx.toFloat()) }
    override fun pointToOffset(point: DpOffset, snapToLeft: Boolean): PositionWithinViewport =
      lines.nth((point.y / drawn.lineHeight).roundToLong().coerceIn(0, lines.linesCount() - 1)).let {
        val end = if (it.to > it.from && lines.line(it.to).from == it.to) it.to - 1 else it.to // before a soft break, as above
        PositionWithinViewport((it.from + (point.x / drawn.spaceWidth).roundToLong().coerceAtLeast(0)).coerceAtMost(end), true)
      }
    override fun lineAtOffset(offset: Long): LineWithinViewport = lines.line(offset).let { LineWithinViewport(it.from, it.to, it.lineIdx) }
    override fun linesCount(): Long = lines.linesCount()
  }
}
