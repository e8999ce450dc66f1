/*
 * Lays out a tab placeholder down a column: a 24 dp icon, a header title, the body text and an
 * optional button, separated by 20, 4 and 12 dp gaps.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/**
 * The constructor captures every value once, and each call to invoke redraws the same sequence
 * into the given column.
 */
internal class PlaceholdersDefaultTabPlaceholderClosure1x1(private val iconKey: ThemeKey<String>, private val title: String, private val text: CharSequence, private val onLinkClicked: (HandlerScope.(LinkAnnotation) -> Unit), private val button: (ElnoviaContext.() -> Unit)?) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        column.Icon(iconKey, DpSize(24.dp, 24.dp))
        column.Spacer(Modifier.height(20.dp))
        column.UiText(title, textStyle = TextStyleKeys.header3, paragraphStyle = ElnoviaParagraphStyle.Left)
        column.Spacer(Modifier.height(4.dp))
        // Only an AnnotatedString can carry link annotations, so only this branch uses the default
        // text style and forwards link clicks to onLinkClicked.
        if (text is AnnotatedString) {
            column.UiText(text, textStyle = TextStyleKeys.default, paragraphStyle = ElnoviaParagraphStyle.Left, onLinkClick = onLinkClicked)
        } else {
            // Any other CharSequence is flattened to a plain String and drawn in the theme's
            // dimmed text color, with no link handler.
            column.UiText(text.toString(), color = column.theme[ThemeKeys.textDimmed], paragraphStyle = ElnoviaParagraphStyle.Left)
        }
        column.Spacer(Modifier.height(12.dp))
        button?.invoke(column)
    }
}
