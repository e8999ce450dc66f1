/*
 * Describes how an editor range is styled: theme keys and optional direct colors for text and
 * fill, font and layout flags and a decoration; the key itself serves as markup.
 */
package elnovia.model.components.editor

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.model.ThemeKey

/**
 * Text and fill theme keys default to the main key, so one ThemeKey styles both unless overridden.
 */
data class TextAttributesKey(
    val key: ThemeKey<*>,
    val layer: Int = 1,
    val hoverableKind: HoverableKind = HoverableKind.NotHoverable,
    val textKey: ThemeKey<*> = key,
    val textColor: Color? = null,
    val fillKey: ThemeKey<*> = key,
    val fillColor: Color? = null,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val fullLine: Boolean = false,
    val extendToLineEndOnLineCorner: Boolean = false,
    val indent: Boolean = false,
    val showEmptyIntervals: Boolean = false,
    val contrastCheck: ContrastCheck? = null,
    val decoration: ElnoviaTextDecoration? = null,
    val drawTopBorder: Boolean = false,
    /** Whether the attributes also color text shown in popups (documentation, previews). */
    val isVisibleInPopup: Boolean = false,
) : MarkupData {
    /**
     * Returns itself, so a key works directly wherever MarkupData is expected.
     */
    override fun attributesKey(): TextAttributesKey {
        return this
    }

    /** This key with hovers of the given kind. */
    fun copy(errorHovers: HoverableKind): TextAttributesKey = copy(hoverableKind = errorHovers)
}
