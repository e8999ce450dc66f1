@file:OptIn(ExperimentalTextApi::class)

package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.unit.roundToIntSize
import androidx.compose.ui.unit.toSize

import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.getDensity
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.util.logging.KLoggers

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import elnovia.model.ThemeKey
import elnovia.ElnoviaContext

private val logger by lazy { KLoggers.logger("TrimmedText.kt") }

const val ALWAYS_VISIBLE_TAG = "ALWAYS_VISIBLE"

/**
 * Texts longer than this are cut around the always visible region before being measured
 */
const val MAX_TEXT_LENGTH_TO_LAYOUT = 1000

/**
 * Marks region to be always visible if [AnnotatedString] is trimmed with ellipsis from either side.
 * All other annotations/style are ignored when looking for region bounds
 *
 * @param start - start offset of the region
 * @param end - end offset of the region
 *
 * @see [withAlwaysVisible]
 * */
fun AnnotatedString.Builder.addAlwaysVisibleAnnotation(
  start: Int,
  end: Int,
) {
  addStringAnnotation(ALWAYS_VISIBLE_TAG, "", start, end)
}

/**
 * Marks region to be always visible if [AnnotatedString] is trimmed with ellipsis from either side
 *
 * @see [addAlwaysVisibleAnnotation]
 * */
inline fun <R> AnnotatedString.Builder.withAlwaysVisible(block: AnnotatedString.Builder.() -> R): R {
  var res: R
  // The annotation is popped in finally so that an exception inside block doesn't leave it open
  // over later appended text.
  val index = pushStringAnnotation(ALWAYS_VISIBLE_TAG, "")
  try {
    res = block(this)
  }
    finally {
      pop(index)
    }

  return res
}

/**
 * Looks for a region to be always visible in a trimmed [AnnotatedString]
 *
 * @return range of start and end
 *
 * @see [withAlwaysVisible] and [addAlwaysVisibleAnnotation]
 * */
val AnnotatedString.alwaysVisibleRegion: IntRange?
  get() {
    // Only the first annotation with the tag counts. Any further always visible regions are
    // ignored.
    val annotation = this.getStringAnnotations(ALWAYS_VISIBLE_TAG, 0, length).firstOrNull()
    return annotation
      ?.let { IntRange(it.start, it.end) }
  }

private fun trimTextWithVisibleRegion(text: AnnotatedString): AnnotatedString =
  when {
    text.length <= MAX_TEXT_LENGTH_TO_LAYOUT -> text
    else -> {
      // Texts over the limit must carry an always visible annotation, otherwise this throws
      // IllegalStateException. Shorter texts pass through untouched.
      val visibleRegion = checkNotNull(text.alwaysVisibleRegion)
      val visibleRangeMid =
        visibleRegion.first + (visibleRegion.last - visibleRegion.first) / 2

      // This takes a window of up to MAX_TEXT_LENGTH_TO_LAYOUT characters around the region's
      // midpoint. Example: length 5000, region 3000..3010: mid 3005, window 2505..3505. Near the
      // end the window is clamped to the text length, so it can hold fewer characters than the
      // limit.
      val leftTrimmedText = max(visibleRangeMid - MAX_TEXT_LENGTH_TO_LAYOUT / 2, 0)
      val rightTrimmedText = min(leftTrimmedText + MAX_TEXT_LENGTH_TO_LAYOUT, text.length)

      text.subSequence(leftTrimmedText, rightTrimmedText)
    }
  }

/**
 * Renders text string that is trimmed to fit the container
 * of the required size. If trimmed string contains region marked as always visible
 * any text that doesn't contain the region is trimmed out of the visible area, with an ellipsis on each side cut.
 *
 * For longer text, the measurement is done on a string of limited size,
 * so other regions can be trimmed even if they are fitting into the container
 *
 * @param text - String to be trimmed on rendering if won't fit
 * @param color - foregroung text color
 * @param textStyleKey - override default paragraph text style with a defined one
 * @param userTextSpec - override of [SpanStyle] to be applied to the whole string.
 * Colors specified in the AnnotatedString override those passed
 * @param backgroundColor - background color to be applied to the whole string
 * @param elnoviaTextDecoration - text decoration to apply
 * @param centerRegion - tries to align visible region to the center of the view
 * @param modifier - modifier to apply to the resulting composable
 */
@Composable
fun TextWithAlwaysVisibleRegion(
  text: AnnotatedString,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  userTextSpec: TextSpec? = null,
  backgroundColor: Color? = null,
  fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  elnoviaTextDecoration: ElnoviaTextDecoration? = null,
  centerRegion: Boolean = true,
  modifier: Modifier = Modifier
) {
  val textMeasurer = rememberTextMeasurer()
  val paragraphStyle = ElnoviaParagraphStyle.oneLine
  val fontRasterizationSettings = LocalFontRasterizationSettings.current
  // Trimming is remembered by the text alone, so the substring is only recomputed when the text
  // changes.
  val trimmedText = remember(text) { trimTextWithVisibleRegion(text) }

  val textStyle = composeStyle(
    color,
    textStyleKey,
    userTextSpec,
    paragraphStyle,
    backgroundColor,
    fontFeatures,
    elnoviaTextDecoration,
    getTheme(),
    fontRasterizationSettings
  )
  val measureResult = textMeasurer.measure(
    text = trimmedText,
    style = textStyle,
    overflow = TextOverflow.Clip,
    softWrap = false,
    maxLines = 1,
  )
  val ellipsisMeasureResult = textMeasurer.measure(text = "\u2026", style = textStyle, overflow = TextOverflow.Clip, softWrap = false, maxLines = 1)

  // Without an annotation the region is taken as empty at the start of the text. Trimming can cut
  // an annotation whose range starts before the window, so a region longer than half the limit may be lost.
  val alwaysVisibleRegion = trimmedText.alwaysVisibleRegion ?: IntRange(0, 0)
  val visibleOnStart = measureResult.getBoundingBox(alwaysVisibleRegion.first)

  // An empty region (start == end) is measured by the box of the glyph at its start offset alone.
  val visibleRegion = (if (alwaysVisibleRegion.last == alwaysVisibleRegion.first) {
    visibleOnStart
  }
  else {
    // The region's end is exclusive, so the last covered glyph is at last - 1. Taking the union of
    // the two boxes keeps the result correct when the text runs right to left and the end sits
    // left of the start.
    val visibleOnEnd = measureResult.getBoundingBox(alwaysVisibleRegion.last - 1)

    Rect(
      min(visibleOnStart.left, visibleOnEnd.left),
      min(visibleOnStart.top, visibleOnEnd.top),
      max(visibleOnStart.right, visibleOnEnd.right),
      max(visibleOnStart.bottom, visibleOnEnd.bottom)
    )
  }).roundToIntRect()

  // The box is sized to the measured line. Trimming only shows up when an outer modifier or
  // constraint makes it narrower.
  val textBoxSize = with(getDensity()) { measureResult.size.toSize().toDpSize() }
  // The baselines are exposed so that rows can align this box with sibling text, since the Box
  // itself has none.
  val alignmentLines = mapOf<AlignmentLine, Int>(
    FirstBaseline to measureResult.firstBaseline.roundToInt(),
    LastBaseline to measureResult.lastBaseline.roundToInt()
  )

  Box(modifier = modifier
    .size(textBoxSize)
    .layout { measurable, constraints ->
      val placeable = measurable.measure(constraints)

      return@layout layout(
        placeable.width,
        placeable.height,
        alignmentLines
      ) {
        // This is placed in its own layer so the drawWithContent clipping and shifting stay local
        // to this box.
        placeable.placeRelativeWithLayer(0, 0)
      }
    }
    .drawWithContent {
      val shift = calculateShift(
        visibleRegion,
        measureResult.size,
        size.roundToIntSize(),
        centerRegion
      ).toFloat()
      // A side where the text is cut shows an ellipsis: the text is clipped at the glyph boundary next to it, so no
      // glyph is cut through.
      val ellipsisWidth = ellipsisMeasureResult.size.width
      val startCut = shift < 0
      val endCut = measureResult.size.width + shift > size.width
      val left = if (!startCut) 0f
      else measureResult.getHorizontalPosition(glyphRoundedOffset(measureResult, ellipsisWidth - shift, false), true) + shift
      val right = if (!endCut) size.width
      else measureResult.getHorizontalPosition(glyphRoundedOffset(measureResult, size.width - ellipsisWidth - shift, true), true) + shift
      clipRect(left = left, right = right) {
        drawText(measureResult, topLeft = Offset(x = shift, y = 0f))
      }
      if (startCut) drawText(ellipsisMeasureResult, topLeft = Offset(left - ellipsisWidth, 0f))
      if (endCut) drawText(ellipsisMeasureResult, topLeft = Offset(right, 0f))
    })
}

/**
 * Returns the x offset (zero or negative) at which the whole measured line is drawn so that the
 * visible region lands inside the available width. Example: region 300..360, available 200, line
 * 800 wide, centering on: padding (60-200)/2 = -70, so the shift is -min(230, 600) = -230 and the
 * region is drawn at 70..130.
 */
private fun calculateShift(
  visibleRegion: IntRect,
  textLayoutSize: IntSize,
  availableSize: IntSize,
  centerRegion: Boolean
) =
  when {
    // visibleRegion fits the available space
    visibleRegion.right <= availableSize.width -> 0
    // visibleRegion is bigger than the available space -
    // return it back to align with the start of visible region
    availableSize.width < visibleRegion.width -> -visibleRegion.left
    // if region can be centered and the result will be
    // not outside the bounds of the whole string
    centerRegion -> {
      // This is negative whenever the region is narrower than the available width. Adding it to
      // the left edge pulls the region back by half the spare space, which centers it.
      val regionPadding = (visibleRegion.width - availableSize.width) / 2
      val leftShiftedByRegionSize = visibleRegion.left + regionPadding
      // Capping the shift here keeps the end of the line flush with the right edge instead of
      // leaving empty space after it.
      val maxShiftLeft = textLayoutSize.width - availableSize.width

      -minOf(leftShiftedByRegionSize, maxShiftLeft)
    }
    // else it's not fitting available space -
    // put to the right side
    else -> -(visibleRegion.right - availableSize.width)
  }

/**
 * This maps an x position to a character offset whose boundary sits on the requested side of that
 * position. With roundLeft the boundary is at or left of it, otherwise at or right of it. At
 * position 0 with roundLeft the result can be -1, which the caller clamps.
 */
internal fun glyphRoundedOffset(layoutResult: TextLayoutResult, position: Float, roundLeft: Boolean): Int {
  val highRangeOffset = layoutResult.getOffsetForPosition(Offset(position, 0f))
  val horizontalRangePosition = layoutResult.getHorizontalPosition(highRangeOffset, usePrimaryDirection = true)
  // moves the offset by one glyph if the found glyph boundary lies on the wrong side of the position
  return when {
    horizontalRangePosition > position && roundLeft -> highRangeOffset - 1
    horizontalRangePosition < position && !roundLeft -> highRangeOffset + 1
    else -> highRangeOffset
  }
}

/**
 * This returns the first span covering the offset that has a style. Nested or overlapping spans
 * resolve in the order they were added, not by priority.
 */
private fun AnnotatedString.styleByOffset(offset: Int): SpanStyle? =
  spanStyles.filter { offset in it.start until it.end }.firstNotNullOfOrNull { it.item }

/**
 * Renders a single line text that is trimmed with an ellipsis if it exceeds the container
 * of the required size.
 *
 * @param text - String to be trimmed on rendering if won't fit
 * @param color - foreground text color
 * @param textStyleKey - override default paragraph text style with a defined one
 * @param userTextSpec - override of [SpanStyle] to be applied to the whole string.
 * Colors specified in the AnnotatedString override those passed
 * @param backgroundColor - background color to be applied to the whole string
 * @param elnoviaTextDecoration - text decoration to apply
 * @param modifier - modifier to apply to the resulting composable
 * @param ellipsisSymbol - text put in place of the trimmed part
 * @param trim - where the text is trimmed
 */
@Composable
fun TrimmedTextWithEllipsis(
  text: AnnotatedString,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  userTextSpec: TextSpec? = null,
  backgroundColor: Color? = null,
  fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  elnoviaTextDecoration: ElnoviaTextDecoration? = null,
  modifier: Modifier = Modifier,
  ellipsisSymbol: String = "\u2026",
  trim: Trim = Trim.Middle,
) {
  val textMeasurer = rememberTextMeasurer()
  val paragraphStyle = ElnoviaParagraphStyle.oneLine
  val fontRasterizationSettings = LocalFontRasterizationSettings.current

  val textStyle = composeStyle(
    color,
    textStyleKey,
    userTextSpec,
    paragraphStyle,
    backgroundColor,
    fontFeatures,
    elnoviaTextDecoration,
    getTheme(),
    fontRasterizationSettings
  )

  val ellipsisMeasureResult = textMeasurer.measure(
    text = ellipsisSymbol,
    style = textStyle,
    overflow = TextOverflow.Clip,
    softWrap = false,
    maxLines = 1,
  )

  val textMeasureResult = textMeasurer.measure(
    text = text,
    style = textStyle,
    overflow = TextOverflow.Clip,
    softWrap = false,
    maxLines = 1,
  )

  val textBoxSize = with(getDensity()) { textMeasureResult.size.toSize().toDpSize() }
  val alignmentLines = mapOf<AlignmentLine, Int>(
    FirstBaseline to textMeasureResult.firstBaseline.roundToInt(),
    LastBaseline to textMeasureResult.lastBaseline.roundToInt()
  )

  Box(modifier = modifier
    .size(textBoxSize)
    .layout { measurable, constraints ->
      return@layout measurable.measure(constraints)
        .run {
          layout(
            width,
            height,
            alignmentLines
          ) {
            with(this@run) {
              placeRelativeWithLayer(0, 0)
            }
          }
        }
    }
    .drawWithContent {
      // The order of these checks matters. The "text narrower than ellipsis" case comes before the
      // "ellipsis doesn't fit" case, so a short text is drawn, clipped by the box, rather than
      // hidden.
      when {
        // Text fits - draw it as is
        size.width >= textMeasureResult.size.width -> drawText(textMeasureResult, topLeft = Offset.Zero)
        // Text is not wider than the ellipsis - draw it as is
        textMeasureResult.size.width <= ellipsisMeasureResult.size.width -> drawText(textMeasureResult, topLeft = Offset.Zero)
        // Not even the ellipsis fits - draw nothing
        size.width < ellipsisMeasureResult.size.width -> Unit
        // Otherwise trim it with ellipsis
        else -> {
          val (leftTextEndPosition, leftTextEndOffset) = when (trim) {
            // For Trim.Start nothing is drawn on the left, so the ellipsis starts at x 0 and the
            // whole remaining width goes to the text's tail.
            Trim.Start -> Pair(0f, 0)
            Trim.Middle -> {
              // Half of the width left after the ellipsis goes to each side. The left part rounds
              // down to a glyph boundary, so any rounding slack ends up on the right side.
              val spaceWidthPerHalfText = (size.width - ellipsisMeasureResult.size.width) / 2
              val leftTextEndOffset = glyphRoundedOffset(textMeasureResult, spaceWidthPerHalfText, true)
                .run {
                  if (this < 0) {
                    logger.error { "glyphRoundedOffset returned negateive value for: [${text}}] [$textMeasureResult] [$spaceWidthPerHalfText]" }
                    0
                  } else {
                    this
                  }
                }

              // The clip is set at the boundary of the rounded glyph rather than at the raw half
              // width, so no partial glyph is drawn before the ellipsis.
              val leftTextPosition = textMeasureResult.getHorizontalPosition(leftTextEndOffset, true)

              clipRect(
                left = 0f,
                top = 0f,
                right = leftTextPosition,
                bottom = size.height
              ) {
                drawText(
                  textMeasureResult,
                  topLeft = Offset.Zero
                )
              }

              Pair(leftTextPosition, leftTextEndOffset)
            }
            // These trim modes are not rendered here; selecting them throws while drawing.
            Trim.End -> throw UnsupportedOperationException("Trim.End is handled by Default BasicText")
            Trim.CenterVisibleRegion -> throw UnsupportedOperationException("Trim.CenterVisibleRegion " +
                "handled by Default TextWithVisiblieRegion")
          }

          // the ellipsis takes the color of the span at the trim offset
          val ellipsisColor = text.styleByOffset(leftTextEndOffset)?.color ?: Color.Unspecified

          drawText(
            ellipsisMeasureResult,
            color = ellipsisColor,
            topLeft = Offset(leftTextEndPosition, 0f),
          )

          val rightTextStartPosition = leftTextEndPosition + ellipsisMeasureResult.size.width
          // This is the width left for the tail of the text. The tail is taken from the end of the
          // measured line and rounds right, so it never starts mid-glyph.
          val rightTextStartPositionShift = size.width - rightTextStartPosition

          val rightTextStartOffset = glyphRoundedOffset(
            textMeasureResult,
            textMeasureResult.size.width - rightTextStartPositionShift,
            false
          )
          val rightTextPosition = textMeasureResult.getHorizontalPosition(rightTextStartOffset, true)
          // The whole line is drawn shifted left so that the glyph at rightTextStartOffset lands
          // exactly where the ellipsis ends. The clip then hides everything before it.
          val rightTextPositionShiftRounded = rightTextStartPosition - rightTextPosition

          clipRect(
            left = rightTextStartPosition,
            top = 0f,
            bottom = size.height,
            right = size.width,
          ) {
            drawText(
              textMeasureResult,
              topLeft = Offset(rightTextPositionShiftRounded, 0f)
            )
          }
        }
      }
    })
}

@Composable
fun buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  textColor: Color = getTheme()[ThemeKeys.textPrimary],
  textHighlightColor: Color = getTheme()[ThemeKeys.searchMatchText],
  fillHighlightColor: Color = getTheme()[ThemeKeys.searchMatchBackground],
  highlightStyle: ThemeKey<TextSpec> = textStyle,
  decoration: ElnoviaTextDecoration? = null
) : AnnotatedString {
  // The matched ranges are recomputed only when the text or matcher instance changes.
  val matchingFragments = remember(text, matcher) {
    matcher?.matchedRanges(text) ?: listOf()
  }

  return buildStringWithMatchingFragments(
    text,
    matchingFragments,
    textStyle,
    textColor,
    textHighlightColor,
    fillHighlightColor,
    highlightStyle,
    decoration
  )
}

/** [buildStringWithMatcher] with the unmatched text in [color]. */
@Composable
fun buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color,
): AnnotatedString = buildStringWithMatcher(text, matcher, textStyle, textColor = color)

/** [buildStringWithMatcher] with the unmatched (normal) text in [normalColor]. */
@Composable
fun buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  vararg noClash: Unit,
  normalColor: Color,
): AnnotatedString = buildStringWithMatcher(text, matcher, textColor = normalColor)

/**
 * [buildStringWithMatcher] naming its text string and the color of the unmatched text baseColor;
 * the unused vararg leaves plain two-argument calls to the form above.
 */
@Composable
fun buildStringWithMatcher(
  string: String,
  matcher: TextMatching.Matcher? = null,
  baseColor: Color = getTheme()[ThemeKeys.textPrimary],
  vararg noClash: Unit,
): AnnotatedString = buildStringWithMatcher(string, matcher, textColor = baseColor)

/** [buildStringWithMatcher] for callers that hold a context: the matched ranges are kept in the context. */
@Composable
fun ElnoviaContext.buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  textColor: Color = getTheme()[ThemeKeys.textPrimary],
  textHighlightColor: Color = getTheme()[ThemeKeys.searchMatchText],
  fillHighlightColor: Color = getTheme()[ThemeKeys.searchMatchBackground],
  highlightStyle: ThemeKey<TextSpec> = textStyle,
  decoration: ElnoviaTextDecoration? = null
): AnnotatedString {
  val matchingFragments = remember(text, matcher) { matcher?.matchedRanges(text) ?: listOf() }
  return buildStringWithMatchingFragments(
    text, matchingFragments, textStyle, textColor, textHighlightColor, fillHighlightColor, highlightStyle, decoration
  )
}

/** The context form of [buildStringWithMatcher] with the unmatched text in [color]. */
@Composable
fun ElnoviaContext.buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  color: Color,
): AnnotatedString = buildStringWithMatcher(text, matcher, textStyle, textColor = color)

/** The context form of [buildStringWithMatcher] with the matched parts of [originText] in [highlighted]. */
@Composable
fun ElnoviaContext.buildStringWithMatcher(
  originText: String,
  matcher: TextMatching.Matcher? = null,
  highlighted: Color,
): AnnotatedString = buildStringWithMatcher(originText, matcher, textHighlightColor = highlighted)

@Composable
fun buildStringWithMatchingFragments(
  text: String,
  matchingFragments: List<TextMatching.Range>,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  textColor: Color = getTheme()[ThemeKeys.textPrimary],
  textHighlightColor: Color = getTheme()[ThemeKeys.searchMatchText],
  fillHighlightColor: Color = getTheme()[ThemeKeys.searchMatchBackground],
  highlightStyle: ThemeKey<TextSpec> = textStyle,
  decoration: ElnoviaTextDecoration? = null
) : AnnotatedString {
  val theme = LocalTheme.current
  val fontRasterizationSettings = LocalFontRasterizationSettings.current

  return buildThemedAnnotatedString {
    text(
      text,
      textStyle,
      color = textColor,
      decoration = decoration,
    )

    // Each match adds a highlight span over the base style. Because spans are added after the base
    // text, they apply on top of it for their range.
    matchingFragments.forEach {
      val highlightTextStyle =
        composeStyle(
          textHighlightColor,
          highlightStyle,
          fillHighlightColor = fillHighlightColor,
          theme = theme,
          fontRasterizationSettings = fontRasterizationSettings,
        )

      builder.addStyle(highlightTextStyle.toSpanStyle(), it.start, it.end)
    }
  }
}
