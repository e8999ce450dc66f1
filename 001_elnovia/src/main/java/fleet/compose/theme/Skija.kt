/*
 * Converts Compose offsets, rects and colors, and the project's text decoration model, into Skia
 * types. Colors become a Color4f built from their float channels, and a Paint can be made around
 * that color. A text decoration maps its position and style onto a Skia DecorationStyle, and the
 * border style is left out.
 */
package fleet.compose.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toRect

import fleet.compose.theme.text.ElnoviaTextDecoration

import org.jetbrains.skia.Color4f
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Point
import org.jetbrains.skia.Rect
import org.jetbrains.skia.paragraph.DecorationLineStyle
import org.jetbrains.skia.paragraph.DecorationStyle

fun IntOffset.toSkija() = Point(x.toFloat(), y.toFloat())

fun Offset.toSkija() = Point(x, y)

fun Color.toPaint() =
  Paint().also { it.color4f = toSkija() }

fun Color.toSkija() = Color4f(red, green, blue, alpha)

/**
 * Used when a decoration has no color, so its line is drawn transparent.
 */
private val skiaTextColorFallback = Color.Transparent

fun ElnoviaTextDecoration.toSkija(): DecorationStyle? {
  // Border decorations yield null, so the BORDER branch further down is never reached.
  if (style == ElnoviaTextDecoration.Style.BORDER) return null
  val decorationStyle =
    DecorationStyle.NONE
      .withColor((color ?: skiaTextColorFallback).toSkija().toColor())
      .let {
        when (position) {
          ElnoviaTextDecoration.Position.OVER -> it.withOverline(true)
          ElnoviaTextDecoration.Position.THROUGH -> it.withLineThrough(true)
          ElnoviaTextDecoration.Position.UNDER -> it.withUnderline(true)
        }
      }
      .let {
        when (style) {
          ElnoviaTextDecoration.Style.DASHED -> it.withLineStyle(DecorationLineStyle.DASHED)
          ElnoviaTextDecoration.Style.DOTTED -> it.withLineStyle(DecorationLineStyle.DOTTED)
          ElnoviaTextDecoration.Style.DOUBLE -> it.withLineStyle(DecorationLineStyle.DOUBLE)
          ElnoviaTextDecoration.Style.SOLID -> it.withLineStyle(DecorationLineStyle.SOLID)
          ElnoviaTextDecoration.Style.WAVY -> it.withLineStyle(DecorationLineStyle.WAVY)
          ElnoviaTextDecoration.Style.BORDER -> it
        }
      }
  // The thickness multiplier is applied last, after color, position and line style are set.
  return decorationStyle.withThicknessMultiplier(thicknessMultiplier)
}

fun androidx.compose.ui.geometry.Rect.toSkija() = Rect(left, top, right, bottom)

/**
 * Goes through a float Rect, so integer edges such as (1, 2, 3, 4) become 1f, 2f, 3f and 4f.
 */
fun IntRect.toSkija() = toRect().toSkija()
