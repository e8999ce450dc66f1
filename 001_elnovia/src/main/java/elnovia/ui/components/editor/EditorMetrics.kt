package elnovia.ui.components.editor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.text.Text
import fleet.compose.theme.density
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.fontFamilyForName
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.platform.FileFont
import androidx.compose.ui.text.platform.FontLoadResult
import androidx.compose.ui.text.font.FontStyle as ComposeFontStyle
import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle
import elnovia.ElnoviaContext
import elnovia.ReadScope

/** Identifies one editor view among others on screen. */
data class EditorID(val id: Long)

private val editorIds = AtomicLong()
private val interlineHostIds = AtomicInteger()

/** A fresh id, kept for the life of the calling view. */
@Composable
fun ElnoviaContext.createEditorId(): EditorID = remember { EditorID(editorIds.incrementAndGet()) }

/** A fresh id for an [InterlineHostKey], kept for the life of the calling view. */
@Composable
fun ElnoviaContext.createInterlineHostId(): Int = remember { interlineHostIds.incrementAndGet() }

/** The text spec of code in editors. */
@Composable
fun ReadScope.editorTextSpec(): TextSpec = getTheme()[TextStyleKeys.code]

/** Height of one editor line for [textSpec]. */
fun lineHeight(textSpec: TextSpec): Dp = (textSpec.fontSpec.size.value * textSpec.lineHeightScale).dp

@Composable
fun ReadScope.editorLineHeight(): Dp = paragraphMonospacedEditorFontMetrics().effectiveLineHeight

/** Height of the laid out lines, each [lineHeight] tall. */
fun LinesLayout.editorHeight(text: Text, lineHeight: Dp): Dp = lineHeight * linesHeight().ratio

@JvmName("editorHeightOf")
fun editorHeight(layout: LinesLayout, text: Text, lineHeight: Dp): Dp = layout.editorHeight(text, lineHeight)

/** How many whole lines fit in the viewport; at least one. */
fun viewportHeightInLines(viewport: IEditorViewport): Long {
  val height = viewport.viewportRect?.let { it.bottom - it.top } ?: return 1
  return (height / viewport.lineHeight).toLong().coerceAtLeast(1)
}

private val measuringFontFamilyResolver by lazy { createFontFamilyResolver() }

/** Measures [character] in the font of [textSpec], in dp. */
fun characterMetrics(character: Char, textSpec: TextSpec): CharacterMetrics {
  val size = textSpec.fontSpec.size.value
  val font = measuringFont(textSpec)
  val lineHeight = lineHeight(textSpec)
  val glyphHeight = font.metrics.descent - font.metrics.ascent
  return CharacterMetrics(
    fontSize = size.dp,
    lineHeight = lineHeight,
    width = font.measureTextWidth(character.toString()).dp,
    topHalfLeading = ((lineHeight.value - glyphHeight) / 2).dp,
  )
}

/** The font of [textSpec] sized in dp, as the text in it is drawn (the gutter measures its digits in it). */
fun measuringFont(textSpec: TextSpec): Font {
  val size = textSpec.fontSpec.size.value
  val style = if (textSpec.fontSpec.italic) FontStyle.ITALIC else FontStyle.NORMAL
  // Measured as the text is drawn (fontFamilyForName): in the family's asset fonts (the editor's JetBrains Mono) when there
  // are some; else in the platform's family of that name, or in the platform's monospaced family when it lacks it; with the
  // unrounded advance that drawn text takes (a hinted advance is whole pixels: 7 for the 7.22 of a 12 pt glyph).
  val assetFamily = (fontFamilyForName(textSpec.fontSpec.family) as? FontListFontFamily)?.takeIf { family -> family.fonts.all { it is FileFont } }
  val typeface = assetFamily?.let { family ->
    val fontStyle = if (textSpec.fontSpec.italic) ComposeFontStyle.Italic else ComposeFontStyle.Normal
    (measuringFontFamilyResolver.resolve(family, FontWeight(textSpec.fontSpec.weight), fontStyle).value as? FontLoadResult)?.typeface
  } ?: FontMgr.default.matchFamilyStyle(textSpec.fontSpec.family, style) ?: FontMgr.default.matchFamilyStyle("monospace", style)
  return Font(typeface, size).apply { isLinearMetrics = true }
}

/** The same metrics with the width rounded to whole dp, so characters sit on a grid. */
fun gridAligned(metrics: CharacterMetrics): CharacterMetrics = metrics.copy(width = kotlin.math.ceil(metrics.width.value).dp)

@Composable
fun ReadScope.paragraphCharacterMetrics(
  character: Char,
  textSpec: TextSpec = editorTextSpec(),
  paragraphStyle: ElnoviaParagraphStyle? = null,
): CharacterMetrics = characterMetrics(character, textSpec)

@Composable
fun ReadScope.paragraphEditorCharacterMetrics(character: Char): CharacterMetrics = characterMetrics(character, editorTextSpec())

@Composable
fun ReadScope.gridAlignedEditorCharacterMetrics(character: Char): CharacterMetrics =
  gridAligned(characterMetrics(character, editorTextSpec()))

private fun CharacterMetrics.toFontMetrics() = MonospacedFontMetrics(fontSize, width, lineHeight, topHalfLeading)

fun paragraphMonospacedFontMetrics(textSpec: TextSpec): MonospacedFontMetrics = characterMetrics(' ', textSpec).toFontMetrics()

private val rowHeights = ConcurrentHashMap<Triple<TextSpec, Float, Float>, Float>()

/**
 * [metrics] of [textSpec] with the line height that the editor's text (lines of [metrics]' line height, their glyphs in the
 * middle, as the editor view lays them out) takes from one row to the next at [density]: a paragraph's lines are whole
 * pixels high (23 for the 22.15 of 13 × 1.2 dp at 1.42), and the gutter, the viewport and the scrolls put line n at n times
 * the editor's line height, level with the text's row n only so far down a long file. The glyphs stay in the middle.
 */
fun pixelAligned(metrics: MonospacedFontMetrics, textSpec: TextSpec, density: Density): MonospacedFontMetrics {
  val rowHeight = rowHeights.getOrPut(Triple(textSpec, density.density, density.fontScale)) {
    Paragraph("a\na", editorTextStyle(textSpec, metrics, density), Constraints(), density, measuringFontFamilyResolver).let { it.getLineTop(1) - it.getLineTop(0) }
  }
  val height = with(density) { rowHeight.toDp() }
  return metrics.copy(effectiveLineHeight = height, topHalfLeading = metrics.topHalfLeading + (height - metrics.effectiveLineHeight) / 2)
}

/** The style of the editor's text in [textSpec]: each line [metrics]' line height tall, its glyphs in the middle of it. */
fun editorTextStyle(textSpec: TextSpec, metrics: MonospacedFontMetrics, density: Density, color: Color = Color.Unspecified): TextStyle =
  TextStyle(fontFamily = fontFamilyForName(textSpec.fontSpec.family), fontSize = textSpec.fontSpec.size, color = color,
            lineHeight = with(density) { metrics.effectiveLineHeight.toSp() },
            lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None))

fun gridAlignedMonospacedFontMetrics(textSpec: TextSpec): MonospacedFontMetrics =
  gridAligned(characterMetrics(' ', textSpec)).toFontMetrics()

@Composable
fun ReadScope.paragraphMonospacedEditorFontMetrics(): MonospacedFontMetrics = editorTextSpec().let { pixelAligned(paragraphMonospacedFontMetrics(it), it, density) }

@Composable
fun ReadScope.gridAlignedMonospacedEditorFontMetrics(): MonospacedFontMetrics = editorTextSpec().let { pixelAligned(gridAlignedMonospacedFontMetrics(it), it, density) }

/** The height that the interlines of [this] take together, in an editor whose lines are [lineHeight] high. */
fun <K> Sequence<Pair<K, Interline>>.height(lineHeight: Dp): Dp =
  lineHeight * fold(0f) { total, (_, interline) -> total + interline.height.ratio }
