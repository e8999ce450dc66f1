package andel.lines

import andel.intervals.Interval

import kotlinx.serialization.Serializable

/** A height measured in lines: [hundredths] of a line, so 100 is one line. */
@Serializable
@JvmInline
value class LineBasedHeight(val hundredths: Long) : Comparable<LineBasedHeight> {
  val ratio: Float get() = hundredths / 100f

  operator fun plus(other: LineBasedHeight): LineBasedHeight = LineBasedHeight(hundredths + other.hundredths)
  operator fun minus(other: LineBasedHeight): LineBasedHeight = LineBasedHeight(hundredths - other.hundredths)
  override fun compareTo(other: LineBasedHeight): Int = hundredths.compareTo(other.hundredths)

  /** The height in pixels for lines of [lineHeight] pixels. */
  fun toPixels(lineHeight: Float): Float = ratio * lineHeight

  companion object {
    val ZERO: LineBasedHeight = LineBasedHeight(0L)
    val ONE_LINE: LineBasedHeight = LineBasedHeight(100L)

    fun fromRatio(lines: Float): LineBasedHeight = LineBasedHeight(Math.round(lines * 100.0))
  }
}

fun max(a: LineBasedHeight, b: LineBasedHeight): LineBasedHeight = if (a >= b) a else b

/** A block shown between lines of text: above or below the line it is bound to. */
interface Interline {
  val binding: Binding
  val height: LineBasedHeight
  val focusable: Boolean get() = false
  /** Whether pointer events go on to the text under it. */
  val propagateEvents: Boolean get() = false
  val placement: Placement get() = Placement.Inline

  enum class Binding { AboveLine, BelowLine }

  /** Inline takes room between the lines; Overlay and ParentOverlay are drawn over them. */
  enum class Placement { Inline, Overlay, ParentOverlay }
}

/** Something shown inside a line of text, before or after its range. */
interface Inlay {
  val binding: Binding
  /** Whether decorations of the text around it stop at it. */
  val breaksDecorations: Boolean get() = false

  enum class Binding { BeforeRange, AfterRange }
}

/** Something shown after the end of a line. */
interface Postline {
  val align: Align get() = Align.Right

  enum class Align { Left, Right }
}

/** A widget in the gutter beside a line. */
interface GutterWidget {
  val width: Float get() = 16f
  val layer: Int get() = 0
  /** Whether it is shown in place of the line number. */
  val replaceLineNumber: Boolean get() = false
  val followOnScroll: Boolean get() = false
}

/** A folded range of text, shown as a placeholder. */
interface Fold {
  /** Whether the fold is drawn by a widget of its own rather than as a plain placeholder. */
  val hasWidget: Boolean get() = false
  /** Whether the range starts folded when the fold is first laid out. */
  val defaultFolded: Boolean get() = false
  /** Whether the fold can take the keyboard focus. */
  val focusable: Boolean get() = false
}

/** The offset an inlay stands at: the start of its range when bound before it, else the end. */
fun Interval<*, out Inlay>.getInlayOffset(): Long = if (data.binding == Inlay.Binding.BeforeRange) from else to

/** The same as [Interval.getInlayOffset], called with the interval as argument. */
@JvmName("inlayOffsetOf")
fun getInlayOffset(interval: Interval<*, out Inlay>): Long = interval.getInlayOffset()

/** The offset an inlay stands at, as a property. */
@get:JvmName("inlayOffsetProperty")
val Interval<*, out Inlay>.inlayOffset: Long get() = getInlayOffset()
