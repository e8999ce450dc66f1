/*
 * Draws a single list row. The base defaultListCell gets the item's colors from a caller-supplied
 * function and, when the options ask for it, swaps in the theme's cursor border. It then lays out
 * caller content in a vertically centered Row of fixed height. The other overloads wrap that base:
 * two place an optional icon before text whose matches are highlighted, and one places an optional
 * icon slot before arbitrary content. defaultListCellModifier gives the row its padding, rounded
 * clip, background and border according to the ambient list item style.
 */
package elnovia.ui.components.list

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.ListItemsStyle

/**
 * Row height every overload uses unless the base's listCellHeight is given;
 * defaultConstrainingListCellModifier applies the same height.
 */
val defaultListCellHeight: Dp = 24.dp
val defaultConstrainingListCellModifier = Modifier.height(defaultListCellHeight)

/**
 * Text cell with optional icon. With no icon and indentItemWithoutIcon set, two spacers reserve
 * 20.dp plus the usual 4.dp gap, so the text starts 24.dp in.
 */
@Composable
fun ElnoviaContext.defaultListCell(
    text: String,
    icon: ThemeKey<String>? = null,
    indentItemWithoutIcon: Boolean = false,
    listItemOpts: ListItemOpts,
    cellColors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors,
    modifier: Modifier = Modifier,
) {
    defaultListCell(listItemOpts, cellColors, modifier) { colors ->
        if (icon != null) {
            Icon(icon)
            Spacer(Modifier.width(4.dp))
        } else if (indentItemWithoutIcon) {
            Spacer(Modifier.width(20.dp))
            Spacer(Modifier.width(4.dp))
        }
        // Text matching listItemOpts.matcher is highlighted by buildStringWithMatcher in the
        // cell's text color, and overflow is trimmed from the middle.
        UiText(
            text = buildStringWithMatcher(text, listItemOpts.matcher, textColor = colors.text),
            style = TextStyleKeys.default,
            trim = Trim.Middle
        )
    }
}

/**
 * The text cell of [text] with [icon] (as above), in the form whose arguments after [icon] go by name: the row options
 * as [opts], the colors as [cellColors] (the theme's item colors when left out), and [trailingContent] drawn after the
 * text at the end of the row. [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.defaultListCell(
    text: String,
    icon: ThemeKey<String>? = null,
    vararg noClash: Unit,
    opts: ListItemOpts,
    cellColors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors = { itemCellColors(it) },
    modifier: Modifier = Modifier,
    trailingContent: (@Composable (RowScope, ItemCellColors) -> Unit)? = null,
) {
    defaultListCell(opts, cellColors, modifier) { colors ->
        if (icon != null) {
            Icon(icon)
            Spacer(Modifier.width(4.dp))
        }
        // Weighted children are measured after unweighted ones, so trailingContent gets its width
        // first and the text takes at most what is left; fill = false keeps short text from
        // stretching.
        UiText(
            text = buildStringWithMatcher(text, opts.matcher, textColor = colors.text),
            style = TextStyleKeys.default,
            trim = Trim.Middle,
            modifier = Modifier.weight(1f, fill = false),
        )
        // Receives the RowScope so the trailing content can use Row modifiers such as weight or
        // align.
        trailingContent?.invoke(this, colors)
    }
}

/**
 * Base overload that every other defaultListCell overload calls.
 */
@Composable
fun ElnoviaContext.defaultListCell(
    listItemOpts: ListItemOpts,
    cellColors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors,
    modifier: Modifier = Modifier,
    listCellHeight: Dp = defaultListCellHeight,
    content: @Composable RowScope.(ItemCellColors) -> Unit,
) {
    val colors = cellColors(this, listItemOpts).let {
        // Only a row that is the cursor while selectionBorderEnabled is true gets the theme's
        // cursor border; copy keeps the other colors as cellColors returned them.
        if (listItemOpts.selectionBorderEnabled && listItemOpts.isCursor) {
            it.copy(
                border = theme.get(ThemeKeys.listItemCursorBorder),
            )
        } else {
            it
        }
    }

    // The caller's modifier is chained after the styled padding, background and height, so it acts
    // inside them rather than replacing them.
    Row(
        modifier = defaultListCellModifier(colors)
            .height(listCellHeight)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        content(colors)
    }
}

/**
 * A row of [opts] drawn in [colors] (the list's item colors when not given): [icon], when given, stands before
 * [content] with a 4.dp gap.
 */
@Composable
fun ElnoviaContext.defaultListCell(
    opts: ListItemOpts,
    vararg noClash: Unit,
    colors: @Composable ElnoviaContext.(ListItemOpts) -> ItemCellColors = { itemCellColors(it) },
    icon: (@Composable RowScope.(ItemCellColors) -> Unit)? = null,
    modifier: Modifier = Modifier,
    listCellHeight: Dp = defaultListCellHeight,
    content: @Composable RowScope.(ItemCellColors) -> Unit,
) {
    // The icon and the content both get the colors the base resolved, including any cursor border.
    defaultListCell(opts, colors, modifier, listCellHeight) { cellColors ->
        if (icon != null) {
            icon(cellColors)
            Spacer(Modifier.width(4.dp))
        }
        content(cellColors)
    }
}

@Composable
fun ElnoviaContext.defaultListCellModifier(colors: ItemCellColors): Modifier {
    val style = IslandsLayoutLocals.localListItemsStyle.current
    // Round rows sit 6.dp in from the list's edges; Rectangular rows span the full width.
    val horizontalOuterPadding = when (style) {
        ListItemsStyle.Rectangular -> 0.dp
        ListItemsStyle.Round -> 6.dp
    }
    val horizontalInnerPadding = when (style) {
        ListItemsStyle.Rectangular -> 8.dp
        ListItemsStyle.Round -> 8.dp
    }
    val borderRadius = when (style) {
        ListItemsStyle.Rectangular -> 0.dp
        ListItemsStyle.Round -> 4.dp
    }
    // Outer padding comes first so the background and border are inset. The clip precedes the
    // background so the corners are rounded, and inner padding comes last to keep content off the
    // border. Round example: content starts 6 + 8 = 14.dp from the row's edge.
    return Modifier
        .padding(horizontal = horizontalOuterPadding)
        .clip(RoundedCornerShape(borderRadius))
        .background(colors.background)
        .border(
            width = Thickness.regular,
            color = colors.border,
            RoundedCornerShape(borderRadius)
        )
        .padding(horizontal = horizontalInnerPadding)
}
