/*
 * Draws themed icons: each public Icon overload picks a size, defaulting to the theme's square
 * icon size, and a color map, then passes them with the key and rotation to icon. ClickableIcon
 * adds a hand cursor, hover tracking and a click handler. ComposeIcon paints the key's SVG from
 * svgIconStore's cache or loads it in an effect. substitutePaletteKeys rewrites the stroke and
 * fill colors in SVG text.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package fleet.compose.theme.components

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.DpSize

import fleet.compose.theme.LocalResourceReader
import fleet.compose.theme.density
import fleet.compose.theme.graphics.toStringNoAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.icon

/**
 * A theme iconSize of 16 gives DpSize(16, 16).
 */
val ElnoviaContext.defaultIconSize: DpSize @Composable get() {
    val size = theme.get(ThemeKeys.iconSize)
    return DpSize(size, size)
}

/**
 * The icon of [iconKey]; [palette] (or [colorState], [colors] or [params]) maps SVG colors to replace, "icon" for all
 * unnamed ones.
 */
@Composable
fun ElnoviaContext.Icon(
    iconKey: ThemeKey<String>,
    size: DpSize = defaultIconSize,
    modifier: Modifier = Modifier,
    palette: Map<String, Color>? = null,
    rotation: State<Float>? = null,
    colorState: Map<String, Color>? = null,
    colors: Map<String, Color>? = null,
    params: Map<String, Color>? = null,
) = icon(iconKey, size, modifier, palette ?: colorState ?: colors ?: params, rotation)

/** [Icon] with [colorOverrides] as its palette: the SVG colors to replace, "icon" for all unnamed ones. */
@Composable
fun ElnoviaContext.Icon(
    iconKey: ThemeKey<String>,
    colorOverrides: Map<String, Color>?,
    size: DpSize = defaultIconSize,
    modifier: Modifier = Modifier,
    rotation: State<Float>? = null,
) = icon(iconKey, size, modifier, colorOverrides, rotation)

/** [Icon] for places without a context receiver. */
@Composable
fun Icon(
    iconKey: ThemeKey<String>,
    size: DpSize = ElnoviaContext.Root.defaultIconSize,
    modifier: Modifier = Modifier,
    palette: Map<String, Color>? = null,
    rotation: State<Float>? = null,
) = ElnoviaContext.Root.Icon(iconKey, size, modifier, palette, rotation)

/** [Icon] named by its theme key, for places without a context receiver; [size] defaults to the theme's icon size. */
@Composable
fun Icon(
    modifier: Modifier = Modifier,
    key: ThemeKey<String>,
    size: DpSize = ElnoviaContext.Root.defaultIconSize,
) = ElnoviaContext.Root.Icon(key, size, modifier)

/**
 * Group 1 is the attribute name and group 2 its quoted value, which substitutePaletteKeys looks up
 * as the palette key.
 */
private val colorAttributeRegex = Regex("(stroke|fill)=\"(\\S+)\"")
private val colorValueRegex = Regex("#[\\dA-F]{6}")
private val svgIconStore = SvgIconStore()

/**
 * While the pointer is outside, every unnamed SVG color becomes color; on hover the palette is
 * null, so no override is passed.
 */
@Composable
fun ElnoviaContext.ClickableIcon(
    iconKey: ThemeKey<String>,
    size: DpSize = defaultIconSize,
    modifier: Modifier = Modifier,
    color: Color = theme.get(ThemeKeys.textDimmed),
    onClick: () -> Unit,
) {
    // Remembered so hover state survives recomposition: hoverable writes to it and isHovered reads
    // it.
    val source = remember { MutableInteractionSource() }
    val isHovered = source.noriaCollectIsHoveredAsState()
    Icon(
        iconKey,
        size,
        Modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .hoverable(source)
            .onClick(onClick = IconClickableIconClosure(onClick))
            .then(modifier),
        if (!isHovered.value) mapOf("icon" to color) else null
    )
}

@Composable
private fun ElnoviaContext.ComposeIcon(
    iconKey: ThemeKey<String>,
    size: DpSize = defaultIconSize,
    modifier: Modifier = Modifier,
    palette: Map<String, Color>? = null,
) {
    val resourceReader = LocalResourceReader.current
    val path = theme.get(iconKey)
    val currentDensity = density
    // IconData is rebuilt only when path, palette, reader or density changes, so the
    // LaunchedEffect restarts only for a different icon.
    val iconData = remember(path, palette, resourceReader, currentDensity) {
        IconData(resourceReader, path, palette, currentDensity)
    }
    // Starting from the cache lets an already loaded icon paint on the first composition.
    var iconPainter by remember { mutableStateOf(svgIconStore.fromCache(iconData)) }
    iconPainter.let {
        if (it != null) {
            Box(modifier.size(size).paint(
                it,
                contentScale = ContentScale.Crop,
            ))
        } else {
            // An empty Box of the same size holds the layout until the painter arrives.
            Box(Modifier.size(size))
            LaunchedEffect(iconData) {
                // Writing the state triggers recomposition, which then takes the painting branch.
                iconPainter = svgIconStore.loadIconPainter(iconData)
            }
        }
    }
}

// Replaces stroke/fill colors in the SVG with palette colors, falling back to the "icon" entry
fun substitutePaletteKeys(svg: String, palette: Map<String, Color>): String {
    // Matches come from the unchanged svg while edits go into this copy, so match ranges hold
    // original positions.
    val sb = StringBuilder().append(svg)
    // Total length change from earlier replacements, added to each original range to locate it in
    // sb.
    var shift = 0

    for (colorMatch in colorAttributeRegex.findAll(svg)) {
        val colorKey = colorMatch.groupValues[2]
        // "none" means no paint and stays as it is, even when the palette has an "icon" entry.
        if (colorKey == "none") continue

        // An exact match wins over the "icon" fallback, and with neither the attribute stays
        // unchanged.
        val color = palette[colorKey] ?: palette["icon"]

        if (color != null) {
            // The color is written without alpha, so a translucent color appends an opacity
            // attribute; fill with alpha 0.5 adds ' fill-opacity="0.5"'.
            val opacity = if (color.alpha < 1f) {
                ' ' + colorMatch.groupValues[1] + "-opacity=\"" + color.alpha + '"'
            } else {
                ""
            }
            val newValue =
                colorMatch.value.replace(colorKey, color.toStringNoAlpha()) + opacity
            sb.replace(
                colorMatch.range.first + shift,
                colorMatch.range.last + 1 + shift,
                newValue
            )
            // If the color text keeps its length, that opacity suffix adds 19 characters, and
            // every later match shifts 19 places right.
            shift += newValue.length - colorMatch.value.length
        }
    }
    return sb.toString()
}
