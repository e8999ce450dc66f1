package fleet.compose.theme.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.popupModifier
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.ShadowSize
import elnovia.model.ThemeKey
import elnovia.ui.components.mouseBlocker

/**
 * Public so callers can match the dialog's default width elsewhere.
 */
val defaultDialogWidth = 480.dp
private val defaultDialogTopPadding = 64.dp

/**
 * Styles content as a popup-like dialog placed at the top center of the available space.
 */
fun Modifier.topDialog(
    background: ThemeKey<Color> = ThemeKeys.popupBackground,
    width: Dp? = defaultDialogWidth, // 'null' lets the caller set the size with 'width' and 'height' modifiers
    border: ThemeKey<Color>? = ThemeKeys.popupBorder,
    thickness: Dp = Thickness.thin,
    shape: Shape = RoundedCornerShape(8.dp),
) = this
    .wrapContentSize(Alignment.TopCenter) // Centrally align horizontally, top vertically
    .padding(top = defaultDialogTopPadding) // Leave some space above the dialog
    .noriaComposed { elnoviaContext ->
        with(elnoviaContext) {
            // The popup styling comes before the width modifier, so the shadow, background and
            // border wrap the width set below it.
            popupModifier(shadow = with(ShadowSize) { large }, fillKey = background, shape = shape, borderKey = border, borderThickness = thickness)
        }
    }
    .let { if (width != null) it.width(width) else it } // The given width, if any
    .mouseBlocker() // do not propagate mouse events to underlying parts of the app
