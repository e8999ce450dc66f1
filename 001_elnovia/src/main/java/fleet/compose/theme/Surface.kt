/*
 * Draws a surface's container fill and border, optionally only on some edges, and wraps content in
 * composables that expose a content color. The three Surface overloads put contentColor into
 * LocalContentColor and hand their arguments to a closure object that is invoked with the current
 * receiver. Every Modifier.surface overload turns its arguments into brushes and a stroke width
 * and ends in drawSurface. drawSurface remembers one Ref<BorderCache> per call site, so the cached
 * paths and mask bitmap persist across recompositions. Drawing then splits by outline type into a
 * generic-path, rounded-rect or plain-rect routine, and each one draws the container first, then
 * the content, then the border.
 */
package fleet.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isRect
import androidx.compose.ui.geometry.isSimple
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import fleet.util.EnumSet
import fleet.util.enumSetOfAll

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * A brush that isTransparentColor reports as transparent, so the overloads that pass it draw no
 * container fill and only a border.
 */
private val UnspecifiedBrush = SolidColor(Color.Unspecified)

/**
 * Surface is a container component that contains the [content] composable.
 *
 * It provides [contentColor] as [LocalContentColor] to its children.
 *
 * @param onClick called when this surface is clicked
 * @param modifier Modifier to be applied to the layout corresponding to the
 * surface.
 * @param enabled Controls the enabled state.
 * @param shape Defines the surface's shape.
 * @param color The background color.
 * @param contentColor The content color provided by this Surface to its children.
 * @param border Optional border to draw on top of the surface shape.
 * @param interactionSource [MutableInteractionSource] of this surface.
 */
@Suppress("unused")
@Composable
fun ElnoviaContext.Surface(
    onClick: ClosureContext.() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape,
    color: Color,
    contentColor: Color,
    border: BorderStroke?,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable ElnoviaContext.() -> Unit,
) {
    boundary {
        // Everything composed inside this block, including content, reads contentColor through
        // LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            // The closure object is built from the arguments and then invoked with this receiver.
            // In this overload onClick is passed last, while the other two overloads pass content
            // last.
            SurfaceSurfaceClosure2x1(
                modifier,
                shape,
                color,
                border,
                interactionSource,
                enabled,
                content,
                onClick,
            )(this)
        }
    }
}

/**
 * Surface is a container component that contains the [content] composable.
 *
 * It provides [contentColor] as [LocalContentColor] to its children.
 *
 * @param checked Whether or not this component is checked
 * @param onCheckedChange Callback for changes of the checked state.
 * @param modifier Modifier to be applied to the layout corresponding to the
 * surface.
 * @param enabled Controls the enabled state.
 * @param shape Defines the surface's shape.
 * @param color The background color.
 * @param contentColor The content color provided by this Surface to its children.
 * @param border Optional border to draw on top of the surface shape.
 * @param interactionSource the [MutableInteractionSource] of this Surface.
 */
@Suppress("unused")
@Composable
fun ElnoviaContext.Surface(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RectangleShape,
    color: Color,
    contentColor: Color,
    border: BorderStroke? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable ElnoviaContext.() -> Unit,
) {
    boundary {
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            // Same flow as the click overload, but checked and onCheckedChange are passed in place
            // of onClick.
            SurfaceSurfaceClosure4x1(
                modifier,
                shape,
                color,
                border,
                checked,
                interactionSource,
                enabled,
                onCheckedChange,
                content,
            )(this)
        }
    }
}

/**
 * Surface is a container component that contains the [content] composable.
 *
 * It provides [contentColor] as [LocalContentColor] to its children.
 *
 * @param selected Whether or not this component is selected
 * @param onClick Callback to be invoked when this Surface is clicked.
 * @param modifier Modifier to be applied to the layout corresponding to the
 * surface.
 * @param enabled Controls the enabled state.
 * @param shape Defines the surface's shape.
 * @param color The background color.
 * @param contentColor The content color provided by this Surface to its children.
 * @param border Optional border to draw on top of the surface shape.
 * @param interactionSource the [MutableInteractionSource] of this Surface.
 */
@Suppress("unused")
@Composable
fun ElnoviaContext.Surface(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RectangleShape,
    color: Color,
    contentColor: Color,
    border: BorderStroke? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable ElnoviaContext.() -> Unit,
) {
    boundary {
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            // Same flow as the click overload, but with selected and an onClick that takes no
            // receiver.
            SurfaceSurfaceClosure6x1(
                modifier,
                shape,
                color,
                border,
                selected,
                interactionSource,
                enabled,
                onClick,
                content,
            )(this)
        }
    }
}

/**
 * Wraps the background color in a SolidColor and draws all edges through the Brush and
 * BorderStroke overload of surface. When border is null, the border it draws has no visible width.
 */
internal fun Modifier.surfaceHelper(
    shape: Shape,
    backgroundColor: Color,
    border: BorderStroke?,
): Modifier {
    val brush: Brush = SolidColor(backgroundColor)
    // Without a border, a transparent zero-width stroke is used.
    val borderStroke = border ?: BorderStroke(0.dp, Color.Transparent)
    // Because clip comes after the surface modifier in the chain, it clips the content laid out
    // inside to the shape. The surface's own fill and border are drawn by the outer modifier.
    return surface(brush, borderStroke, shape)
        .clip(shape)
}

/**
 * Draws a surface with the given container fill and border.
 */
fun Modifier.surface(
    border: BorderStroke,
    edges: EnumSet<Edge>,
    shape: Shape = RectangleShape,
): Modifier = surface(UnspecifiedBrush, border.width, border.brush, shape, edges)

/**
 * Draws a surface with the given container fill and border.
 */
fun Modifier.surface(
    width: Dp,
    border: Color,
    edges: EnumSet<Edge>,
    shape: Shape = RectangleShape,
): Modifier = surface(UnspecifiedBrush, width, SolidColor(border), shape, edges)

/**
 * Splits the BorderStroke into its width and brush. By default every Edge is drawn.
 */
fun Modifier.surface(
    container: Color,
    border: BorderStroke,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(SolidColor(container), border.width, border.brush, shape, edges)

/**
 * Same as the Color form, but the container brush is passed through unchanged, so gradients work
 * here.
 */
fun Modifier.surface(
    container: Brush,
    border: BorderStroke,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(container, border.width, border.brush, shape, edges)

/**
 * Draws a surface with the given container fill and border.
 */
fun Modifier.surface(
    container: Color,
    width: Dp,
    border: Color,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(SolidColor(container), width, SolidColor(border), shape, edges)

/**
 * The same, in the form whose arguments go by the names [color], [borderWidth] and [borderColor] ([noClash] is never
 * passed; it keeps this form apart from the positional one).
 */
fun Modifier.surface(
    vararg noClash: Unit,
    color: Color,
    borderWidth: Dp,
    borderColor: Color,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(SolidColor(color), borderWidth, SolidColor(borderColor), shape, edges)

/**
 * Draws a surface with the given container fill and border.
 */
fun Modifier.surface(
    container: Brush,
    width: Dp,
    border: Brush,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = drawSurface(container, width, border, edges, shape, 0.dp)

/**
 * Draws a surface border inset by [padding].
 */
fun Modifier.surface(
    width: Dp,
    border: Brush,
    shape: Shape,
    edges: EnumSet<Edge> = enumSetOfAll(),
    padding: Dp,
): Modifier = drawSurface(UnspecifiedBrush, width, border, edges, shape, padding)

/**
 * Draws the container and the border of a surface around the content.
 */
fun Modifier.drawSurface(
    container: Brush,
    width: Dp,
    border: Brush,
    edges: EnumSet<Edge>,
    shape: Shape,
    padding: Dp,
): Modifier = composed {
    // The Ref is remembered so the same BorderCache outlives recomposition. It starts empty, and
    // obtain() fills it the first time a border path or mask is needed.
    val borderCacheRef = remember { Ref<BorderCache>() }
    // drawWithCache keeps whatever the closure builds until the size or the state it reads
    // changes. The closure receives every argument and the remembered Ref.
    Modifier.drawWithCache(
        SurfaceDrawSurfaceClosure1x1x1(width, border, edges, padding, shape, borderCacheRef, container),
    )
}

/**
 * Draws the container of a surface without a border.
 */
internal fun CacheDrawScope.drawSurfaceWithoutBorder(
    outline: Outline,
    container: Brush,
): DrawResult {
    // A solid brush with zero alpha or Color.Unspecified skips the fill. Non-solid brushes are
    // always drawn.
    val surfaceVisible = !container.isTransparentColor()
    // The fill is drawn before drawContent so the content sits on top of it.
    return onDrawWithContent {
        if (surfaceVisible) {
            drawOutline(outline, container)
        }
        drawContent()
    }
}

/**
 * Works out the stroke width, the inset stroke rectangle and whether the border covers the whole
 * area, then dispatches on the outline type.
 */
internal fun CacheDrawScope.drawSurfaceWithBorder(
    borderCache: Ref<BorderCache>,
    outline: Outline,
    container: Brush,
    width: Dp,
    border: Brush,
    edges: EnumSet<Edge>,
    paddingPx: Float,
): DrawResult {
    // The stroke is 1px for Dp.Hairline, otherwise the width rounded up to whole pixels. It is
    // capped at half the smaller side, also rounded up. Example: 3.2dp at density 2 gives 6.4px,
    // which rounds to 7. On a 10x40 box the cap is ceil(5)=5, so the stroke is 5.
    val minDimension = min(
        if (width == Dp.Hairline) {
            1f
        } else {
            ceil(width.toPx()).toFloat()
        },
        ceil(size.minDimension / 2).toFloat(),
    )

    // The stroke is centred on its path, so the path is moved half a stroke inward to keep the
    // outer edge of the stroke at the padding line.
    val halfStroke = minDimension / 2
    val topLeft = Offset(halfStroke + paddingPx, halfStroke + paddingPx)
    // Example: a 100x40 box with stroke 4 and padding 2 gives topLeft (4,4) and size 92x32. The
    // stroke's outer edge then runs 2px from the bounds.
    val borderSize =
        Size(size.width - minDimension - paddingPx * 2, size.height - minDimension - paddingPx * 2)

    // This is true only when the capped stroke rounds past half the smaller side. A 9px side caps
    // at ceil(4.5)=5, and 10 > 9, so the border is filled solid. A 10px side caps at 5, and 10 >
    // 10 is false.
    val fillArea = minDimension * 2 > size.minDimension
    // The when covers all three Outline subtypes, so no else branch is needed.
    return when (outline) {
        is Outline.Generic -> drawGenericBorderAndBackground(
            outline = outline,
            container = container,
            borderCache = borderCache,
            border = border,
            strokeWidth = minDimension,
            paddingPx = paddingPx,
            fillArea = fillArea,
        )

        is Outline.Rounded -> drawRoundRectBorderAndBackground(
            outline = outline,
            container = container,
            borderCache = borderCache,
            border = border,
            strokeWidth = minDimension,
            paddingPx = paddingPx,
            topLeft = topLeft,
            borderSize = borderSize,
            fillArea = fillArea,
            edges = edges,
        )

        is Outline.Rectangle -> drawRectBorderAndBackground(
            container = container,
            border = border,
            strokeWidthPx = minDimension,
            paddingPx = paddingPx,
            topLeft = topLeft,
            borderSize = borderSize,
            fillArea = fillArea,
            edges = edges,
        )
    }
}

/**
 * Creates the BorderCache on the first call and stores it in the Ref, so later calls share the
 * same instance.
 */
private fun Ref<BorderCache>.obtain(): BorderCache = value ?: BorderCache().also {
    value = it
}

/**
 * Returns half the border width when the container has to be inset under an opaque rounded
 * border of another solid color without padding, 0 otherwise.
 */
private fun bleedAvoidanceInset(
    paddingPx: Float,
    strokeWidth: Float,
    border: Brush,
    container: Brush,
    outline: Outline,
): Float =
    if (bleedAvoidanceInsetHasBorderRadius(outline) &&
        bleedAvoidanceInsetHasBorderWidth(strokeWidth) &&
        bleedAvoidanceInsetHasDifferentColor(border, container) &&
        bleedAvoidanceInsetIsOpaque(border) &&
        bleedAvoidanceInsetHasNoPadding(paddingPx)
    ) {
        // Half the stroke moves the container's edge under the middle of the border. Its
        // anti-aliased rounded edge is then covered by the opaque stroke and does not show outside
        // it.
        strokeWidth / 2f
    } else {
        0f
    }

/**
 * Padding below one pixel counts as no padding.
 */
private fun bleedAvoidanceInsetHasNoPadding(paddingPx: Float) =
    paddingPx < 1.0

/**
 * Only outlines with a non-zero corner radius need the inset.
 */
private fun bleedAvoidanceInsetHasBorderRadius(outline: Outline) =
    hasCornerRadius(outline)

/**
 * Returns true only when both brushes are solid colors with different values.
 */
private fun bleedAvoidanceInsetHasDifferentColor(border: Brush, container: Brush): Boolean {
    // Only solid colors are compared; any other brush counts as not different.
    if (border is SolidColor && container is SolidColor) {
        return border.value != container.value
    }
    return false
}

/**
 * A zero-width stroke cannot cover the container edge, so no inset is applied.
 */
private fun bleedAvoidanceInsetHasBorderWidth(strokeWidth: Float) = strokeWidth > 0.0

// Only a solid color with full alpha counts as opaque.
private fun bleedAvoidanceInsetIsOpaque(border: Brush): Boolean = if (border is SolidColor) {
    border.value.alpha == 1f
} else {
    false
}

/**
 * Only Outline.Rounded can have corners, and one whose round rect has no radius counts as a plain
 * rectangle.
 */
private fun hasCornerRadius(outline: Outline): Boolean = when (outline) {
    is Outline.Rounded -> !outline.roundRect.isRect
    else -> false
}

/**
 * Draws a border along an arbitrary path. If the border does not fill the whole area, it is
 * rasterised into a mask bitmap held in the BorderCache.
 */
private fun CacheDrawScope.drawGenericBorderAndBackground(
    container: Brush,
    borderCache: Ref<BorderCache>,
    border: Brush,
    outline: Outline.Generic,
    fillArea: Boolean,
    strokeWidth: Float,
    paddingPx: Float,
): DrawResult {
    // When the border covers everything, the whole path is painted with the border brush on top of
    // the content, and no container is drawn.
    if (fillArea) {
        return onDrawWithContent {
            drawContent()
            inset(paddingPx, paddingPx) {
                drawPath(outline.path, border)
            }
        }
    } else {
        val config: ImageBitmapConfig
        val colorFilter: ColorFilter?
        if (border is SolidColor) {
            config = ImageBitmapConfig.Alpha8
            colorFilter = ColorFilter.tint(border.value)
        } else {
            config = ImageBitmapConfig.Argb8888
            colorFilter = null
        }
        val path = outline.path
        // The bitmap covers only the path's bounds, and those bounds also place the bitmap when it
        // is drawn.
        val rectBounds = path.getBounds()
        val cache = borderCache.obtain()

        // Mask covering the bounds with the outline cut out of it.
        val borderFramePath =
            cache.obtainBorderPath().apply {
                // The cached path is reused across cache rebuilds, so it is cleared before new
                // geometry is added.
                reset()
                addRect(rectBounds)
                // Sets this path to its own bounds rect minus the outline, which leaves only the
                // area outside the shape.
                op(this, outline.path, PathOperation.Difference)
            }
        val maskBitmap: ImageBitmap
        // Pixel size is rounded up. Example: bounds of 10.2x5.5 give an 11x6 bitmap.
        val imageSize =
            IntSize(ceil(rectBounds.width).toInt(), ceil(rectBounds.height).toInt())

        with(cache) {
            // The mask is the result of drawBorderCache, built at imageSize and config from the
            // block below.
            maskBitmap = drawBorderCache(imageSize, config) {
                // Moves the path's bounds to the bitmap origin.
                translate(-rectBounds.left, -rectBounds.top) {
                    // The stroke straddles the path, so it is drawn at twice the width. The outer
                    // half is erased next, which leaves strokeWidth inside the shape.
                    drawPath(
                        outline.path,
                        border,
                        style = Stroke(width = strokeWidth * 2),
                    )

                    // Scale the mask up by one pixel in each dimension
                    val maskOffset = 1.0f
                    // The scale pivots on the scope centre by default, so the frame grows by half
                    // a pixel on each side. Example: a width of 100 scales by 1.01.
                    scale(
                        scaleX = (size.width + maskOffset) / size.width,
                        scaleY = (size.height + maskOffset) / size.height,
                    ) {
                        // Clear erases every pixel under the frame, which removes the part of the
                        // stroke that lies outside the outline.
                        drawPath(borderFramePath, border, blendMode = BlendMode.Clear)
                    }
                }
            }
        }
        // A transparent or unspecified solid container is skipped, as in the borderless path.
        val surfaceVisible = !container.isTransparentColor()
        return onDrawWithContent {
            if (surfaceVisible) {
                drawPath(path, container)
            }
            drawContent()
            // The mask is drawn back at the path's bounds, moved by padding, after the content so
            // the border stays on top.
            translate(rectBounds.left + paddingPx, rectBounds.top + paddingPx) {
                drawImage(
                    maskBitmap,
                    srcSize = imageSize,
                    colorFilter = colorFilter,
                )
            }
        }
    }
}

/**
 * Handles rounded outlines in two ways. A simple round rect, where every corner has the same
 * radius, is drawn directly. Any other round rect is built as cached paths.
 */
private fun CacheDrawScope.drawRoundRectBorderAndBackground(
    container: Brush,
    edges: EnumSet<Edge>,
    borderCache: Ref<BorderCache>,
    border: Brush,
    outline: Outline.Rounded,
    topLeft: Offset,
    borderSize: Size,
    fillArea: Boolean,
    strokeWidth: Float,
    paddingPx: Float,
): DrawResult {
    // Half the stroke, or 0, used to pull the container under the border. See bleedAvoidanceInset.
    val bleedAvoidancePx =
        bleedAvoidanceInset(paddingPx, strokeWidth, border, container, outline)
    // True only when edges holds every Edge. Otherwise the border is built from separate arcs and
    // lines.
    val drawAllEdges = edges.containsAll(enumSetOfAll<Edge>())
    val surfaceVisible = !container.isTransparentColor()
    // isSimple is true when every corner has the same radius, so the top-left radius stands for
    // all four.
    return if (outline.roundRect.isSimple) {
        // All corners share one radius, so drawRoundRect is used instead of a path.
        val cornerRadius = outline.roundRect.topLeftCornerRadius.shrink(paddingPx)
        val halfStroke = strokeWidth / 2
        val borderStroke = Stroke(strokeWidth)

        onDrawWithContent {
            // When fillArea is true the border covers the container, so the fill is skipped.
            if (!fillArea && surfaceVisible) {
                // background
                drawRoundRect(
                    container,
                    Offset(bleedAvoidancePx, bleedAvoidancePx),
                    size.shrink(bleedAvoidancePx * 2),
                    cornerRadius.shrink(bleedAvoidancePx),
                )
            }
            drawContent()
            // With only some edges, corners and sides are drawn piece by piece inside the padding.
            if (!drawAllEdges) {
                inset(horizontal = paddingPx, vertical = paddingPx) {
                    drawRoundedRectBorderWithEdges(
                        brush = border,
                        edges = edges,
                        style = borderStroke,
                        topLeftCornerRadius = cornerRadius,
                    )
                }
            } else if (fillArea) {
                inset(horizontal = paddingPx, vertical = paddingPx) {
                    drawRoundRect(
                        brush = border,
                        cornerRadius = cornerRadius,
                    )
                }
            } else if (cornerRadius.x < halfStroke) {
                inset(horizontal = paddingPx, vertical = paddingPx) {
                    // The corner radius is smaller than half the stroke, so the filled round rect is
                    // drawn with its inner rect clipped out.
                    val clipLeft = strokeWidth
                    val clipTop = strokeWidth
                    // Inside the inset the size is already padded. Example: 100x40 with stroke 8
                    // clips out the inner rect from (8,8) to (92,32).
                    val clipRight = size.width - strokeWidth
                    val clipBottom = size.height - strokeWidth
                    clipRect(
                        left = clipLeft,
                        top = clipTop,
                        right = clipRight,
                        bottom = clipBottom,
                        clipOp = ClipOp.Difference,
                    ) {
                        drawRoundRect(
                            brush = border,
                            cornerRadius = cornerRadius,
                        )
                    }
                }
            } else {
                // The border is thinner than the corner radius, so keep the corner radius.
                drawRoundRect(
                    brush = border,
                    topLeft = topLeft,
                    size = borderSize,
                    cornerRadius = cornerRadius.shrink(halfStroke),
                    style = borderStroke,
                )
            }
        }
    } else {
        // Both paths come from the same BorderCache, because obtain() returns the stored instance
        // once it exists.
        val borderFrame = borderCache.obtain().obtainBorderPath()
        val containerPath = borderCache.obtain().obtainContainerPath()
        // Only the radii shrink by the padding, and the bounds stay the same. The drawing is moved
        // by padding at draw time.
        val borderRoundRect = outline.roundRect.shrink(paddingPx)
        // Builds a filled ring strokeWidth thick, or the whole round rect when fillArea is true.
        val borderFramePath = createBorderRoundRectPath(
            targetPath = borderFrame,
            roundedRect = borderRoundRect,
            strokeWidth = strokeWidth,
            fillArea = fillArea,
        )
        // The container uses the unpadded round rect, pulled in by the bleed inset.
        val roundedRectContainerPath = createContainerRoundRectPath(
            targetPath = containerPath,
            roundedRect = outline.roundRect,
            bleedAvoidance = bleedAvoidancePx,
            fillArea = fillArea,
        )

        onDrawWithContent {
            if (!fillArea && surfaceVisible) {
                // background
                drawPath(roundedRectContainerPath, container)
            }
            drawContent()
            // Both the ring and the per-edge pieces are drawn inside the padding. Corner radii are
            // passed one by one because they can differ here.
            inset(horizontal = paddingPx, vertical = paddingPx) {
                if (drawAllEdges) {
                    drawPath(borderFramePath, border)
                } else {
                    drawRoundedRectBorderWithEdges(
                        brush = border,
                        edges = edges,
                        style = Stroke(strokeWidth),
                        topLeftCornerRadius = borderRoundRect.topLeftCornerRadius,
                        topRightCornerRadius = borderRoundRect.topRightCornerRadius,
                        bottomLeftCornerRadius = borderRoundRect.bottomLeftCornerRadius,
                        bottomRightCornerRadius = borderRoundRect.bottomRightCornerRadius,
                    )
                }
            }
        }
    }
}

/**
 * Plain rectangles need no cached paths. A full border is drawn as one rect, and a partial border
 * as one line per edge.
 */
private fun CacheDrawScope.drawRectBorderAndBackground(
    edges: EnumSet<Edge>,
    container: Brush,
    border: Brush,
    topLeft: Offset,
    borderSize: Size,
    fillArea: Boolean,
    strokeWidthPx: Float,
    paddingPx: Float,
): DrawResult {
    // When fillArea is true the border brush fills the whole size. Otherwise a stroke is drawn
    // along the inset rect built by drawSurfaceWithBorder.
    val rectTopLeft = if (fillArea) Offset.Zero else topLeft
    val rectSize = if (fillArea) size else borderSize
    val drawStyle = if (fillArea) Fill else Stroke(strokeWidthPx)
    val borderRect = Rect(rectTopLeft, rectSize)
    val surfaceVisible = !container.isTransparentColor()
    return onDrawWithContent {
        if (!fillArea && surfaceVisible) {
            drawRect(container)
        }
        drawContent()

        // A fill, or a stroke on every edge, is drawn as a single rect. The cast in the else
        // branch holds because drawStyle is not a Stroke only when fillArea is true.
        if (edges.containsAll(enumSetOfAll<Edge>()) || drawStyle !is Stroke) {
            drawRect(
                border,
                topLeft = borderRect.topLeft,
                size = borderRect.size,
                style = drawStyle,
            )
        } else {
            // Per-edge lines are placed inside the padding, half a stroke in from each side.
            inset(horizontal = paddingPx, vertical = paddingPx) {
                drawRectBorderWithEdges(
                    brush = border,
                    edges = edges,
                    style = drawStyle as Stroke,
                )
            }
        }
    }
}

/**
 * Draws a rounded border on a chosen set of edges. A corner arc is drawn when either of its two
 * edges is on, and each side line runs between the corner radii.
 */
internal fun DrawScope.drawRoundedRectBorderWithEdges(
    brush: Brush,
    edges: EnumSet<Edge>,
    style: Stroke,
    topLeftCornerRadius: CornerRadius,
    topRightCornerRadius: CornerRadius = topLeftCornerRadius,
    bottomLeftCornerRadius: CornerRadius = topLeftCornerRadius,
    bottomRightCornerRadius: CornerRadius = topLeftCornerRadius,
) {
    // Start and End are mapped to the physical left and right by layoutDirection. With Ltr, Start
    // is the left side. With Rtl, End is the left side.
    val leftEdge = (edges.contains(Edge.Start) && layoutDirection == LayoutDirection.Ltr) ||
        (edges.contains(Edge.End) && layoutDirection == LayoutDirection.Rtl)
    val rightEdge = (edges.contains(Edge.End) && layoutDirection == LayoutDirection.Ltr) ||
        (edges.contains(Edge.Start) && layoutDirection == LayoutDirection.Rtl)
    val halfStroke = style.width / 2
    // Each arc box starts half a stroke in and is 2r minus the stroke wide, so the stroke's outer
    // edge touches the bounds. Example: radius 10 and stroke 4 give a 16x16 box at (2,2) with its
    // centre at (10,10). Angles run clockwise from the right, so -180 with a sweep of 90 is the
    // top-left quarter.
    if (edges.contains(Edge.Top) || leftEdge) {
        drawArc(
            brush = brush,
            startAngle = -180f,
            sweepAngle = 90f,
            topLeft = Offset(halfStroke, halfStroke),
            style = style,
            useCenter = false,
            size = Size(
                width = topLeftCornerRadius.x * 2 - (halfStroke * 2),
                height = topLeftCornerRadius.y * 2 - (halfStroke * 2),
            ),
        )
    }
    // The -90 to 0 quarter is the top-right corner. Its box ends half a stroke before the right
    // edge.
    if (edges.contains(Edge.Top) || rightEdge) {
        drawArc(
            brush = brush,
            startAngle = -90f,
            sweepAngle = 90f,
            topLeft = Offset(size.width - topRightCornerRadius.x * 2 + halfStroke, halfStroke),
            style = style,
            useCenter = false,
            size = Size(
                width = topRightCornerRadius.x * 2 - (halfStroke * 2),
                height = topRightCornerRadius.y * 2 - (halfStroke * 2),
            ),
        )
    }
    // The 0 to 90 quarter is the bottom-right corner.
    if (edges.contains(Edge.Bottom) || rightEdge) {
        drawArc(
            brush = brush,
            startAngle = 0f,
            sweepAngle = 90f,
            topLeft = Offset(
                size.width - bottomRightCornerRadius.x * 2 + halfStroke,
                size.height + halfStroke - bottomRightCornerRadius.y * 2,
            ),
            style = style,
            useCenter = false,
            size = Size(
                width = bottomRightCornerRadius.x * 2 - (halfStroke * 2),
                height = bottomRightCornerRadius.y * 2 - (halfStroke * 2),
            ),
        )
    }
    // The 90 to 180 quarter is the bottom-left corner.
    if (edges.contains(Edge.Bottom) || leftEdge) {
        drawArc(
            brush = brush,
            startAngle = 90f,
            sweepAngle = 90f,
            topLeft = Offset(
                halfStroke,
                size.height + halfStroke - bottomLeftCornerRadius.y * 2,
            ),
            style = style,
            useCenter = false,
            size = Size(
                width = bottomLeftCornerRadius.x * 2 - (halfStroke * 2),
                height = bottomLeftCornerRadius.y * 2 - (halfStroke * 2),
            ),
        )
    }
    // A side line starts where the arc ends. Example: radius 10 and stroke 4 put the arc's top
    // point at (10,2), which is this line's start.
    if (edges.contains(Edge.Top)) {
        drawLine(
            brush = brush,
            start = Offset(topLeftCornerRadius.x, halfStroke),
            end = Offset(x = size.width - topRightCornerRadius.x, y = halfStroke),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    // The bottom line runs half a stroke above the bottom edge, between the two bottom radii.
    if (edges.contains(Edge.Bottom)) {
        drawLine(
            brush = brush,
            start = Offset(bottomLeftCornerRadius.x, size.height - halfStroke),
            end = Offset(
                x = size.width - bottomRightCornerRadius.x,
                y = size.height - halfStroke,
            ),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    // The left line runs vertically between the top-left and bottom-left y radii.
    if (leftEdge) {
        drawLine(
            brush = brush,
            start = Offset(halfStroke, topLeftCornerRadius.y),
            end = Offset(halfStroke, size.height - bottomLeftCornerRadius.y),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    // The right line mirrors the left one, half a stroke in from the right edge.
    if (rightEdge) {
        drawLine(
            brush = brush,
            start = Offset(size.width - halfStroke, topRightCornerRadius.y),
            end = Offset(
                x = size.width - halfStroke,
                y = size.height - bottomRightCornerRadius.y,
            ),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
}

/**
 * Draws straight lines on the chosen sides, each spanning the full width or height. Where two
 * chosen sides meet, their lines overlap in the corner.
 */
private fun DrawScope.drawRectBorderWithEdges(
    brush: Brush,
    edges: EnumSet<Edge>,
    style: Stroke,
) {
    val leftEdge = (edges.contains(Edge.Start) && layoutDirection == LayoutDirection.Ltr) ||
        (edges.contains(Edge.End) && layoutDirection == LayoutDirection.Rtl)
    val rightEdge = (edges.contains(Edge.End) && layoutDirection == LayoutDirection.Ltr) ||
        (edges.contains(Edge.Start) && layoutDirection == LayoutDirection.Rtl)
    val halfStroke = style.width / 2
    // Each line is half a stroke in, so the whole stroke stays inside the bounds.
    if (edges.contains(Edge.Top)) {
        drawLine(
            brush = brush,
            start = Offset(0f, halfStroke),
            end = Offset(x = size.width, y = halfStroke),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    if (edges.contains(Edge.Bottom)) {
        drawLine(
            brush = brush,
            start = Offset(0f, size.height - halfStroke),
            end = Offset(x = size.width, y = size.height - halfStroke),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    if (leftEdge) {
        drawLine(
            brush = brush,
            start = Offset(halfStroke, 0f),
            end = Offset(halfStroke, size.height),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
    if (rightEdge) {
        drawLine(
            brush = brush,
            start = Offset(size.width - halfStroke, 0f),
            end = Offset(x = size.width - halfStroke, y = size.height),
            strokeWidth = style.width,
            cap = style.cap,
        )
    }
}

private fun createBorderRoundRectPath(
    targetPath: Path,
    roundedRect: RoundRect,
    strokeWidth: Float,
    fillArea: Boolean,
): Path = targetPath.apply {
    // The target path is cached and reused, so it is cleared first.
    reset()
    addRoundRect(roundedRect)
    // When fillArea is false, the inner rect inset by strokeWidth is cut out, leaving a ring. When
    // it is true, the path stays a filled round rect.
    if (!fillArea) {
        val inner = Path().apply {
            addRoundRect(createInsetRoundedRect(strokeWidth, roundedRect))
        }
        // Cut the inner area out, leaving the border ring
        op(this, inner, PathOperation.Difference)
    }
}

/**
 * Returns the container path inset by bleedAvoidance. When fillArea is true the path is returned
 * untouched, and the caller never draws it in that case.
 */
private fun createContainerRoundRectPath(
    targetPath: Path,
    roundedRect: RoundRect,
    bleedAvoidance: Float,
    fillArea: Boolean,
): Path = if (!fillArea) {
    targetPath.apply {
        reset()
        // With a bleedAvoidance of 0 this is the full round rect.
        addRoundRect(createInsetRoundedRect(bleedAvoidance, roundedRect))
    }
} else {
    targetPath
}

/**
 * The result uses only the width and height of roundedRect and measures from the origin. Example:
 * 100x40 inset by 4 gives (4,4)-(96,36), with each radius reduced by 4 and clamped at 0.
 */
private fun createInsetRoundedRect(widthPx: Float, roundedRect: RoundRect): RoundRect = RoundRect(
    left = widthPx,
    top = widthPx,
    right = roundedRect.width - widthPx,
    bottom = roundedRect.height - widthPx,
    topLeftCornerRadius = roundedRect.topLeftCornerRadius.shrink(widthPx),
    topRightCornerRadius = roundedRect.topRightCornerRadius.shrink(widthPx),
    bottomRightCornerRadius = roundedRect.bottomRightCornerRadius.shrink(widthPx),
    bottomLeftCornerRadius = roundedRect.bottomLeftCornerRadius.shrink(widthPx),
)

/**
 * Each component stops at zero. Example: x=3 shrunk by 5 gives 0.
 */
internal fun CornerRadius.shrink(amount: Float): CornerRadius = CornerRadius(
    x = max(0f, x - amount),
    y = max(0f, y - amount),
)

/**
 * Removes amount once from each dimension and clamps at zero. Callers pass twice the inset to trim
 * both sides.
 */
internal fun Size.shrink(amount: Float): Size = Size(
    width = max(0f, width - amount),
    height = max(0f, height - amount),
)

/**
 * Keeps the bounds and reduces only the corner radii.
 */
private fun RoundRect.shrink(amount: Float): RoundRect = RoundRect(
    left,
    top,
    right,
    bottom,
    topLeftCornerRadius.shrink(amount),
    topRightCornerRadius.shrink(amount),
    bottomRightCornerRadius.shrink(amount),
    bottomLeftCornerRadius.shrink(amount),
)

internal fun Brush?.isTransparentColor(): Boolean {
    // A null brush or any non-solid brush is reported as not transparent.
    val solid = this as? SolidColor ?: return false
    // Zero alpha counts as transparent, and so does Color.Unspecified. Any other solid color does
    // not.
    if (solid.value.alpha == 0f) return true
    if (solid.value == Color.Unspecified) return true
    return false
}
