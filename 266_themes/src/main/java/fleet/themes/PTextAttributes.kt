/*
 * Converts one serialized theme text-style entry, which may use current or deprecated keys, into a
 * TextAttributes value. asAttributes resolves each property by preferring the newer field and
 * falling back to its deprecated counterpart. Colour strings are resolved against the caller's
 * colour map through stringToColor. Decoration comes from textDecoration, then border, then the
 * deprecated decoration.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.FontModifier
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextAttributes
import kotlinx.serialization.Serializable

/**
 * JSON keys come from the SerialName values, so renaming a Kotlin property leaves the serialized
 * form unchanged, and every field defaults to null when its key is missing.
 */
@Serializable
internal data class PTextAttributes public constructor(
    @kotlinx.serialization.SerialName(value = "foregroundColor") public val foregroundColor: String? = null,
    @kotlinx.serialization.SerialName(value = "backgroundColor") public val backgroundColor: String? = null,
    @kotlinx.serialization.SerialName(value = "fontWeight") public val fontWeight: PFontWeight? = null,
    @kotlinx.serialization.SerialName(value = "fontStyle") public val fontStyle: PFontStyle? = null,
    @kotlinx.serialization.SerialName(value = "statusColor") public val statusColor: String? = null,
    @kotlinx.serialization.SerialName(value = "textDecoration") public val textDecoration: PTextDecoration? = null,
    @kotlinx.serialization.SerialName(value = "border") public val border: PTextBorder? = null,
    @Deprecated(message = "`fgColor` will be removed after the API stabilization. Use `foregroundColor` instead") @kotlinx.serialization.SerialName(value = "fgColor") public val fgColor: String? = null,
    @Deprecated(message = "`bgColor` will be removed after the API stabilization. Use `backgroundColor` instead") @kotlinx.serialization.SerialName(value = "bgColor") public val bgColor: String? = null,
    @Deprecated(message = "`stripeColor` will be removed after the API stabilization. Use `statusColor` instead") @kotlinx.serialization.SerialName(value = "stripeColor") public val stripeColor: String? = null,
    @Deprecated(message = "`fontModifier` will be removed after the API stabilization. Use `fontWeight` and `fontStyle` instead") @kotlinx.serialization.SerialName(value = "fontModifier") public val fontModifier: PFontModifier? = null,
    @Deprecated(message = "`decoration` will be removed after the API stabilization. Use `textDecoration` instead") @kotlinx.serialization.SerialName(value = "decoration") public val decoration: PDecoration? = null,
    @Deprecated(message = "`borderColor` will be removed after the API stabilization. Use `border` instead") @kotlinx.serialization.SerialName(value = "borderColor") public val borderColor: String? = null
) {
    // The deprecated fields are only consulted when their newer counterparts are absent.
    public fun asAttributes(colors: Map<String, Color>): TextAttributes {
        // The deprecated key is used only when the newer one is null, so an entry holding both
        // keeps the newer value.
        val foregroundColorInternal = foregroundColor ?: fgColor
        val backgroundColorInternal = backgroundColor ?: bgColor
        val statusColorInternal = statusColor ?: stripeColor
        // FontModifier is null only when none of the three style fields is set. Otherwise each
        // flag takes the newer field's answer, then the deprecated flag, then false. Example:
        // fontWeight set, fontStyle null and fontModifier with italic=true gives italic=true.
        val fontModifierInternal: FontModifier? =
            if (fontStyle == null && fontWeight == null && fontModifier == null) {
                null
            } else {
                FontModifier(
                    fontStyle?.isItalic() ?: (fontModifier?.italic ?: false),
                    fontWeight?.isBold() ?: (fontModifier?.bold ?: false),
                    fontWeight?.isSemiBold() ?: (fontModifier?.semiBold ?: false)
                )
            }
        // If textDecoration yields null, a non-null border is used even when its own result is
        // null. Only with no border does the deprecated decoration apply.
        val textDecorationInternal: ElnoviaTextDecoration? = textDecoration?.asDecoration(colors)
            ?: if (border != null) border.asDecoration(colors) else decoration?.asDecoration(colors)
        // The deprecated borderColor is applied only when no decoration was resolved, so it never
        // accompanies one.
        return TextAttributes(
            foregroundColor = stringToColor(foregroundColorInternal, colors),
            backgroundColor = stringToColor(backgroundColorInternal, colors),
            statusColor = stringToColor(statusColorInternal, colors),
            fontModifier = fontModifierInternal,
            decoration = textDecorationInternal,
            borderColor = if (textDecorationInternal == null) stringToColor(borderColor, colors) else null
        )
    }
}
