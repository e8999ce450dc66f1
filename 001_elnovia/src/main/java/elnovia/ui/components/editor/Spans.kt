/*
 * Builds and paints the horizontal text spans of one editor line. joinFontShreds merges styled
 * shreds into spans whose content is a measured text layout, a per-character grid layout or a run
 * of tabs, then puts right-to-left runs into visual order. regularSpans supplies the theme's text
 * colour to it, and tabStringSpans builds a single tab span. offsetToCoord maps text offsets to x
 * positions by summing span widths in list order. drawSpans paints the spans left to right,
 * drawing non-strikethrough decorations before the text and strikethrough after it.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.components.editor

import andel.text.isDoubleWidthCharacter
import andel.text.isEmoji
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.cachedMetrics
import fleet.compose.theme.text.characterIterators
import fleet.compose.theme.text.renderDecoration
import fleet.compose.theme.text.textDecorationMetrics
import fleet.compose.theme.toSkija
import fleet.compose.theme.util.averageOf
import fleet.compose.theme.util.middle
import fleet.compose.theme.util.round
import kotlin.streams.asSequence
import elnovia.model.Theme
import elnovia.model.components.editor.RenderWhitespace
import elnovia.model.editorScheme
import org.jetbrains.skia.BreakIterator
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect

/**
 * Counts a code point as two columns when it is double-width or an emoji, otherwise one.
 */
internal fun Int.codePointWidth(): Long = when {
  isDoubleWidthCharacter(this) || isEmoji(this) -> 2
  else -> 1
}

/**
 * Sums column widths per code point rather than per UTF-16 char, so a surrogate pair counts once;
 * one narrow plus one double-width code point gives 3.
 */
fun String.doubleWidthAwareLength(): Long = codePoints().asSequence().map { it.codePointWidth() }.sum()

/**
 * Returns one span covering the whole string. The first tab's width is derived from the run's x
 * position in pixels and kept apart from the full tab width; the remaining text.length - 1 tabs
 * are counted at full width, so three characters give a count of 2.
 */
fun Density.tabStringSpans(
  text: String,
  position: DpOffset,
  textSpec: TextSpec,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache
): List<TextSpan> =
  fontCache.findFont(textSpec.fontSpec, this, fontRasterSettings).let { font ->
    val tabWidth = font.cachedMetrics.spaceWidth * textSpec.tabSize
    val actualFirstTabWidth = firstTabWidth(position.x.toPx(), tabWidth)
    listOf(
      TextSpan(
        TextSpanTabsContent(actualFirstTabWidth, tabWidth, text.length - 1),
        font.textDecorationMetrics(),
        0,
        text.length.toLong()
      )
    )
  }

/**
 * Looks up the editor text attributes in the theme, so shreds without a colour layer fall back to
 * the theme foreground, or to black when the theme sets none.
 */
internal fun Density.regularSpans(
  text: String,
  shreds: List<Shred>,
  textSpec: TextSpec,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
  isGridAligned: Boolean,
  theme: Theme,
  textMeasurer: TextMeasurer,
  textStylesCache: TextStylesCache
): List<TextSpan> {
  val textStyle = theme.textAttrs(editorScheme.text)

  return joinFontShreds(
    shreds,
    text,
    textSpec,
    textStyle.foregroundColor ?: Color.Black,
    this,
    fontRasterSettings,
    fontCache,
    isGridAligned,
    textMeasurer,
    textStylesCache
  )
}

/**
 * Produces spans in visual order, each covering a document range with one font spec, one colour
 * and one direction, measured either as a whole line layout or per grid cell.
 */
@Suppress("TrailingComma")
fun joinFontShreds(
  shreds: List<Shred>,
  text: String,
  defaultTextSpec: TextSpec,
  defaultColor: Color,
  density: Density,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
  isGridAligned: Boolean,
  textMeasurer: TextMeasurer,
  textStylesCache: TextStylesCache
): List<TextSpan> {
  // A span's start and end are document offsets, while its content measures only the text between
  // them.
  fun makeSpan(
    start: Int,
    end: Int,
    textSpec: TextSpec,
    foreground: Color,
    rtl: Boolean
  ): TextSpan {
    // A trailing line break is left out of the measured text, but the span's range still covers
    // it, so offsets keep matching the document.
    var shredText = text.substring(start, end)
    if (shredText.endsWith("\n")) {
      shredText = shredText.substring(0, shredText.length - 1)
    }
    return TextSpan(
      if (isGridAligned) {
        GridAlignedTextSpanContent.create(
          shredText,
          textSpec,
          foreground,
          density,
          fontCache,
          fontRasterSettings,
          textMeasurer,
          textStylesCache
        )
      } else {
        TextSpanLineContent.create(shredText, rtl, textSpec, foreground, textMeasurer, textStylesCache)
      },
      fontCache.findFont(textSpec.fontSpec, density, fontRasterSettings).textDecorationMetrics(),
      start.toLong(),
      end.toLong()
    )
  }

  with(density) {
    val res = ArrayList<TextSpan>()
    // With no shreds, one zero-length span with the default spec and colour is returned, so the
    // result always has at least one span.
    if (shreds.isEmpty()) {
      res.add(makeSpan(0, 0, defaultTextSpec, defaultColor, false))
    } else {
      // Runs are contiguous from offset 0, and each new run begins at the start of the first shred
      // that differs from the current run.
      var lastStart = 0L
      var lastShred = shreds.first()
      // The last layer carrying a font modifier wins; its modifier is applied to the default font
      // spec, not stacked on the modifiers of earlier layers.
      var lastTextSpec: TextSpec =
        lastShred.layers.lastOrNull { it.fontModifier != null }?.fontModifier?.apply(defaultTextSpec.fontSpec)?.let {
          defaultTextSpec.copy(fontSpec = it)
        } ?: defaultTextSpec
      // The last non-null opacity replaces the alpha of the chosen foreground, so a layer opacity
      // of 0.5 over an opaque colour gives alpha 0.5.
      val lastOpacity = lastShred.layers.mapNotNull { it.opacity }.lastOrNull()
      var lastForeground =
        (lastShred.layers.lastOrNull { it.foregroundColor != null }?.foregroundColor ?: defaultColor).let { color ->
          lastOpacity?.let { color.copy(alpha = it) } ?: color
        }
      // Adjacent shreds with an equal spec, colour and direction fold into the current run; any
      // change closes the run at the differing shred's start.
      shreds.drop(1).forEach { shred ->
        val textSpec =
          shred.layers.lastOrNull { it.fontModifier != null }?.fontModifier?.apply(defaultTextSpec.fontSpec)?.let {
            defaultTextSpec.copy(fontSpec = it)
          } ?: defaultTextSpec
        val opacity = shred.layers.mapNotNull { it.opacity }.lastOrNull()
        val foreground =
          (shred.layers.lastOrNull { it.foregroundColor != null }?.foregroundColor ?: defaultColor).let { color ->
            opacity?.let { color.copy(alpha = it) } ?: color
          }
        if (lastTextSpec != textSpec || lastForeground != foreground || lastShred.rtl != shred.rtl) {
          res.add(makeSpan(lastStart.toInt(), shred.start.toInt(), lastTextSpec, lastForeground, lastShred.rtl))
          lastStart = shred.start
          lastShred = shred
          lastTextSpec = textSpec
          lastForeground = foreground
        }
      }

      // The last run ends at the final shred's end. Its direction equals the run's, because a
      // different direction would have started a new run.
      with(shreds.last()) { res.add(makeSpan(lastStart.toInt(), end.toInt(), lastTextSpec, lastForeground, rtl)) }
    }
    // reverse segments of spans that are set to rtl
    return sequence {
        // Consecutive rtl spans are buffered and emitted reversed once an ltr span or the end is
        // reached, so A, B(rtl), C(rtl), D becomes A, C, B, D.
        val rtl = ArrayList<TextSpan>()
        res.forEach { span ->
          if (!span.content.rtl) {
            yieldAll(rtl.reversed())
            rtl.clear()
            yield(span)
          } else {
            rtl.add(span)
          }
        }
        yieldAll(rtl.reversed())
      }
      .toList()
  }
}

/**
 * Finds the span holding both offsets and measures inside it, from the start offset for ltr
 * content or the end offset for rtl content. It then adds the widths of all earlier spans in list
 * order, which after joinFontShreds is visual order.
 */
internal fun List<TextSpan>.offsetToCoord(start: Long, end: Long): Float {
  val span = spanAtOffset(start, end)
  val offsetInSpan =
    this[span].content.let { it.offsetToCoord((if (it.rtl) end else start) - this[span].start) }
  val offsetOfSpan = take(span).fold(0f) { acc, span -> acc + span.content.width }
  return offsetOfSpan + offsetInSpan
}

/**
 * Bounds are inclusive on both sides, so an offset on a shared boundary resolves to the earlier
 * span: with spans 0..5 and 5..9, offsets 5..5 give index 0. The result is -1 when no span holds
 * both offsets.
 */
internal fun List<TextSpan>.spanAtOffset(start: Long, end: Long): Int = indexOfFirst { start <= it.end && start >= it.start && end <= it.end && end >= it.start }

internal fun androidx.compose.ui.graphics.drawscope.DrawScope.drawSpans(
  spans: List<TextSpan>,
  decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>,
  monospacedFontMetrics: MonospacedFontMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
  decorationFallbackColor: Color,
  whitespace: RenderWhitespace,
  emptyDecorationWidth: Dp
) {
  // One Paint serves the whitespace dots and the tab bars, and use closes it once drawing ends.
  drawIntoCanvas { canvas ->
    Paint().use { paint ->
      val minOverlinePosition = spans.minOf { it.decorationMetrics.overlinePosition }
      val avgStrikethroughPosition = spans.averageOf { it.decorationMetrics.strikethroughPosition }
      val maxBaselinePosition = spans.maxOf { it.decorationMetrics.underlinePosition }
      fun renderDecorations(
        overlinePosition: Int,
        strikethroughPosition: Int,
        underlinePosition: Int,
        decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>
      ) =
        with(monospacedFontMetrics) {
          // Font-metric positions are shifted down by the top half-leading rounded to pixels, and
          // the allowed vertical range is 0 to the line height in pixels.
          val physicalTopHalfLeading = topHalfLeading.roundToPx()
          with(
            TextDecorationMetrics(
                ElnoviaTextDecoration.defaultThickness(fontSize, density = this@drawSpans),
              overlinePosition + physicalTopHalfLeading,
              strikethroughPosition + physicalTopHalfLeading,
              underlinePosition + physicalTopHalfLeading,
              0..effectiveLineHeight.roundToPx()
            )
          ) {
            // A zero-length or reversed range is drawn with emptyDecorationWidth from its start,
            // so empty decorations stay visible.
            decorations.forEach { (_, _, from, to, decoration) ->
              decoration.renderDecoration(
                this,
                from.round(),
                (if (to > from) to else from + emptyDecorationWidth.toPx()).round(),
                decorationFallbackColor
              )
            }
          }
        }

      // decorations other than line through are drawn before the text
      renderDecorations(
        minOverlinePosition,
        avgStrikethroughPosition,
        maxBaselinePosition,
        decorations.filter { it.data.position != ElnoviaTextDecoration.Position.THROUGH }
      )

      // Holds the x where the next span is drawn; only the text and grid branches advance it, by
      // the span's width.
      var left = 0f
      spans.forEach { span ->
        val content = span.content

        when {
          content is TextSpanLineContent -> {
            drawText(content.textLayoutResult, topLeft = Offset(left, 0f))
            // Dot radius is half the default decoration thickness but at least 1 px, and the dot
            // is vertically centred on the line.
            if (whitespace != RenderWhitespace.None) {
              with(monospacedFontMetrics) {
                val thickness = (ElnoviaTextDecoration.defaultThickness(fontSize, density = this@drawSpans) / 2)
                  .coerceAtLeast(1f)
                val top = effectiveLineHeight.toPx() / 2 - thickness / 2

                // iterate over user-perceived character boundaries
                val iter = characterIterators.get()

                val text = content.textLayoutResult.layoutInput.text.toString()

                // Walks grapheme boundaries so that each user-perceived character gets at most one
                // dot. Only clusters whose first char is whitespace are marked.
                iter.setText(text)
                while (true) {
                  val logicalCharBegins = iter.current()
                  val logicalCharEnds = iter.next()
                  if (logicalCharEnds == BreakIterator.DONE) break
                  if (text[logicalCharBegins].isWhitespace()) {
                    val logicalCharStartsCoord = content.offsetToCoord(logicalCharBegins)
                    val logicalCharEndsCoord = content.offsetToCoord(logicalCharEnds)
                    // Centres the dot in the cluster, so start 20, end 28 and thickness 1 give (28
                    // - 20 - 1) / 2 = 3.5, and x = left + 23.5.
                    val dotPositionInLogicalChar = (logicalCharEndsCoord - logicalCharStartsCoord - thickness) / 2
                    val x = left + logicalCharStartsCoord + dotPositionInLogicalChar
                    paint.color4f = whitespaceColor.toSkija()
                    canvas.drawCircle(Offset(x, top), thickness, paint.asComposePaint())
                  }
                }
              }
            }
            left += content.width
          }
          // Each grid cell advances by its own width and whitespace cells are not drawn; this
          // branch draws no whitespace markers.
          content is GridAlignedTextSpanContent -> {
            var offset = left
            content.logicalChars.forEach { logicalChar ->
              if (!logicalChar.isWhitespace()) {
                drawText(logicalChar.textLayout, topLeft = Offset(offset, 0f))
              }
              offset += logicalChar.width
            }
            left += content.width
          }
          // Tab runs draw only when whitespace rendering is on. Each of the fullTabsCount + 1 tabs
          // gets a bar at least 1 px thick, inset by 1 dp on both sides.
          content is TextSpanTabsContent && whitespace != RenderWhitespace.None -> {
            with(monospacedFontMetrics) {
              val thickness = ElnoviaTextDecoration.defaultThickness(fontSize, density = this@drawSpans).round()
                .coerceAtLeast(1)
              val top = effectiveLineHeight.roundToPx().middle() - thickness
              paint.color4f = tabsColor.toSkija()
              @Suppress("NAME_SHADOWING")
              (0..content.fullTabsCount).forEach { index ->
                val (offset, width) = if (index == 0) {
                  // Tab 0 spans firstTabWidth from 0, and tab i starts after the first tab plus i
                  // - 1 full tabs; firstTabWidth 10 and tabWidth 32 put tab 2 at 42 with width 32.
                  0 to content.firstTabWidth.round()
                } else {
                  (content.firstTabWidth + content.tabWidth * (index - 1)).round() to content.tabWidth.round()
                }
                canvas.drawRect(
                  Rect.makeXYWH(
                    (offset + 1.dp.roundToPx()).toFloat(),
                    top.toFloat(),
                    (width - 2.dp.roundToPx()).toFloat(),
                    thickness.toFloat()
                  ).toComposeRect(),
                  paint.asComposePaint()
                )
              }
            }
          }
        }
      }
      // line through decorations are drawn above the text
      renderDecorations(
        minOverlinePosition,
        avgStrikethroughPosition,
        maxBaselinePosition,
        decorations.filter { it.data.position == ElnoviaTextDecoration.Position.THROUGH }
      )
    }
  }
}
