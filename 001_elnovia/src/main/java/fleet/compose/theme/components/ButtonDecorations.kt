package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

/**
 * Declarative visuals of one button variant.
 *
 * @param shape        Shape used for this button.
 * @param borderThickness   Border stroke width used for this button.
 * @param iconSize     Icon size, if any.
 * @param iconPalette  Map of keys to colors used for the button icon.
 * @param textStyle    [TextSpec] key to look up.
 * @param fontFeatures Optional OpenType feature toggles applied on top of the style.
 * @param focusRing    Whether the button uses a focus ring.
 * @param borderRadiusEnd When set, only the end corners are rounded, by this radius (a button closing a row).
 * @param startPadding When set, the padding before the content instead of [horizontalPadding].
 * @param endPadding   When set, the padding after the content instead of [horizontalPadding].
 * @param minHeight    When set, the least height of the button instead of [height].
 * @param fill         When set, the background of the button in each state ("default", "hovered", "pressed",
 *                     "disabled") instead of its colors' one; a state it lacks draws no background, so an empty map
 *                     leaves the button unfilled (the row it stands on shows through).
 */
data class ButtonDecorations(
    val shape: Shape,
    val borderThickness: Dp?,
    val height: Dp,
    val minWidth: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val iconSize: DpSize?,
    val iconPalette: Map<String, Color>?,
    val textStyle: ThemeKey<TextSpec>,
    val fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
    val alignment: Alignment = Alignment.Center,
    val focusRing: Boolean = true,
    val borderRadiusEnd: Dp? = null,
    val startPadding: Dp? = null,
    val endPadding: Dp? = null,
    val minHeight: Dp? = null,
    val fill: Map<String, Color>? = null,
) {
    /** The padding before the content: [startPadding] when set, else [horizontalPadding]. */
    val paddingStart: Dp get() = startPadding ?: horizontalPadding

    /** The padding after the content: [endPadding] when set, else [horizontalPadding]. */
    val paddingEnd: Dp get() = endPadding ?: horizontalPadding

    /** The least height of the button: [minHeight] when set, else [height]. */
    val leastHeight: Dp get() = minHeight ?: height

    /**
     * A copy whose border is [borderWidth] thick (the name some callers give [borderThickness]), with the paddings
     * given; [noClash] is never passed.
     */
    fun copy(
        vararg noClash: Unit,
        borderWidth: Dp?,
        horizontalPadding: Dp = this.horizontalPadding,
        verticalPadding: Dp = this.verticalPadding,
    ): ButtonDecorations = copy(borderThickness = borderWidth, horizontalPadding = horizontalPadding, verticalPadding = verticalPadding)

    /**
     * A copy whose icon is drawn in [colors] (the name some callers give [iconPalette]: "icon" names the tint of the
     * icon); [noClash] is never passed.
     */
    fun copy(vararg noClash: Unit, colors: Map<String, Color>?): ButtonDecorations = copy(iconPalette = colors)

    /** A copy at least [minWidth] by [minHeight], its corners rounded by [cornerRadius], its text in [textStyleKey]. */
    fun copy(
        vararg noClash: Unit,
        minWidth: Dp = this.minWidth,
        minHeight: Dp? = this.minHeight,
        cornerRadius: Dp,
        textStyleKey: ThemeKey<TextSpec> = textStyle,
    ): ButtonDecorations =
        copy(shape = RoundedCornerShape(cornerRadius), minWidth = minWidth, minHeight = minHeight, textStyle = textStyleKey)
}
