/*
 * Paints shadows around a composable as Compose modifiers. The smallShadow, mediumShadow,
 * largeShadow and Shadow-taking shadow functions each chain two shadowHelper calls: a border
 * shadow from ShadowSize, then a second shadow with the same shape. shadowHelper forwards to the
 * pixel overload of shadow with no spread. Both public overloads end in drawShadow inside
 * drawWithCache, which builds the paint and outlines once per cache pass and returns an
 * onDrawBehind block. That block clips out the shape's own area through clipOutline, so only the
 * shadow outside it is painted.
 */
package fleet.compose.theme.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext

import org.jetbrains.skia.ImageFilter

/**
 * Scale used in convertRadiusToSigma, where sigma equals radius times this value plus 0.5.
 */
private const val kBLUR_SIGMA_SCALE = 0.57735f

/**
 * The ShadowSize values are read inside the ElnoviaContext handed in by noriaComposed, and the
 * border shadow is chained before the small one.
 */
fun Modifier.smallShadow(shape: Shape = RectangleShape): Modifier {
    return noriaComposed { elnoviaContext: ElnoviaContext ->
        with(elnoviaContext) {
            Modifier
                .shadowHelper(with(ShadowSize) { border }, shape)
                .shadowHelper(with(ShadowSize) { small }, shape)
        }
    }
}

fun Modifier.mediumShadow(shape: Shape = RectangleShape): Modifier {
    return noriaComposed { elnoviaContext: ElnoviaContext ->
        with(elnoviaContext) {
            Modifier
                .shadowHelper(with(ShadowSize) { border }, shape)
                .shadowHelper(with(ShadowSize) { medium }, shape)
        }
    }
}

fun Modifier.largeShadow(shape: Shape = RectangleShape): Modifier {
    return noriaComposed { context: ElnoviaContext ->
        with(context) {
            Modifier
                .shadowHelper(with(ShadowSize) { border }, shape)
                .shadowHelper(with(ShadowSize) { large }, shape)
        }
    }
}

/**
 * A caller-supplied Shadow still gets the border shadow chained before it.
 */
fun Modifier.shadow(shadow: Shadow, shape: Shape = RectangleShape): Modifier {
    return noriaComposed { context: ElnoviaContext ->
        with(context) {
            Modifier
                .shadowHelper(with(ShadowSize) { border }, shape)
                .shadowHelper(shadow, shape)
        }
    }
}

/**
 * Spread is always zero here, so drawShadow reuses the content outline and applies no translation.
 * The Shadow's Float blurRadius and Offset select the pixel overload.
 */
private fun Modifier.shadowHelper(
    shadow: Shadow,
    shape: Shape = RectangleShape,
) = shadow(
    color = shadow.color,
    blurRadius = shadow.blurRadius,
    spreadRadius = 0f,
    offset = shadow.offset,
    shape = shape,
)

fun Modifier.shadow(
    color: Color,
    blurRadius: Dp,
    spreadRadius: Dp = 0.dp,
    offset: DpOffset = DpOffset.Zero,
    shape: Shape = RectangleShape,
): Modifier {
    // Dp values are converted inside the cache block, where density is available, and are
    // recomputed whenever the cache is rebuilt, for example on a size change.
    return this.drawWithCache {
        val blurRadiusPx = blurRadius.toPx()
        val spreadRadiusPx = spreadRadius.toPx()
        val offsetPx = Offset(offset.x.toPx(), offset.y.toPx())
        drawShadow(color, offsetPx, blurRadiusPx, spreadRadiusPx, shape)
    }
}

fun Modifier.shadow(
    color: Color,
    blurRadius: Float,
    spreadRadius: Float,
    offset: Offset,
    shape: Shape,
): Modifier {
    // Values are taken as pixels without conversion.
    return this.drawWithCache {
        drawShadow(color, offset, blurRadius, spreadRadius, shape)
    }
}

private fun CacheDrawScope.drawShadow(
    color: Color,
    offset: Offset,
    blurRadius: Float,
    spreadRadiusPx: Float,
    shape: Shape,
): DrawResult {
    // One Paint is built per cache pass and reused by every draw until the cache is rebuilt.
    val paint = Paint().also {
        it.isAntiAlias = true
        it.style = PaintingStyle.Fill
        it.filterQuality = FilterQuality.High
    }
    // The framework paint backs paint, so the image filter set on it takes effect when paint is
    // drawn below.
    val frameworkPaint = paint.asFrameworkPaint()
    val outline: Outline
    val contentOutline: Outline
    // With no positive blur radius no image filter is set, so the outline is painted as a hard
    // shape in the given color.
    if (blurRadius > 0) {
        // Example: radius 10 gives sigma 0.57735 × 10 + 0.5 ≈ 6.27, so each axis is blurred with
        // about 3.14.
        val sigma = convertRadiusToSigma(blurRadius)
        // The drop-shadow-only filter paints just the blurred, offset shadow of the outline in
        // this color, not the outline itself.
        frameworkPaint.imageFilter = ImageFilter.makeDropShadowOnly(
            offset.x,
            offset.y,
            sigma / 2,
            sigma / 2,
            color.toArgb()
        )
    }
    else {
        paint.color = color
    }

    // The content outline starts at the node's top-left and serves as the clip.
    contentOutline = shape.createOutline(size, layoutDirection, this)
    // Example: a 100×50 node with spread 4 gets a 108×58 outline; drawn from (-4, -4), it reaches
    // 104 and 54.
    outline = if (spreadRadiusPx > 0)
        // Grows width and height by twice the spread; it is shifted back by the spread when drawn,
        // so the extra extends evenly on every side.
        shape.createOutline(size.inflate(spreadRadiusPx * 2), layoutDirection, this)
    else
        contentOutline

    // The content area is clipped out so only the shadow around it is painted.
    return onDrawBehind {
        drawIntoCanvas { canvas ->
            clipOutline(contentOutline, ClipOp.Difference) {
                // Saving and restoring keeps the translation inside this draw, so later drawing
                // keeps the original origin.
                canvas.save()
                // With zero or negative spread no shift is applied, matching the uninflated
                // outline.
                canvas.translate(-maxOf(spreadRadiusPx, 0f), -maxOf(spreadRadiusPx, 0f))
                canvas.drawOutline(outline, paint)
                canvas.restore()
            }
        }
    }
}

/**
 * Adds the value to both width and height; drawShadow passes twice the spread.
 */
private fun Size.inflate(value: Float) = Size(width + value, height + value)

private fun DrawScope.clipOutline(
    outline: Outline,
    clipOp: ClipOp = ClipOp.Intersect,
    block: DrawScope.() -> Unit,
) {
    // Outline is sealed, so these three branches cover every kind; rectangles use clipRect
    // directly.
    when (outline) {
        is Outline.Generic -> clipPath(outline.path, clipOp, block)
        is Outline.Rectangle -> clipRect(
            outline.rect.left,
            outline.rect.top,
            outline.rect.right,
            outline.rect.bottom,
            clipOp,
            block
        )
        is Outline.Rounded -> {
            // A rounded rectangle is turned into a Path because clipRect cannot carry corner
            // radii.
            val path = Path().apply { addRoundRect(outline.roundRect) }
            clipPath(path, clipOp, block)
        }
    }
}

private fun convertRadiusToSigma(radius: Float): Float {
    // A non-positive radius yields 0, though drawShadow only calls this with a positive radius.
    return if (radius > 0) kBLUR_SIGMA_SCALE * radius + 0.5f else 0f
}
