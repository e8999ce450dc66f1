/*
 * Composes the content of one completion row. First comes the presentation text, with matched
 * parts highlighted. Optional tail text and right text follow in the secondary text color. Items
 * tagged Deprecated take the decoration of the editor scheme's deprecated attributes, recolored to
 * the row's text color. The caller supplies the base colors, and the theme supplies the match
 * colors.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.protocol.code.completion.CompletionItemTag
import elnovia.model.getEditorScheme

internal class CompletionListViewCompletionListItemClosure1x4x1(
    private val item:             AdjustedCompletionItem,
    private val colors:           ItemCellColors,
    private val presentationText: String,
    private val tailText:         String?,
    private val rightText:        String?
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            // Only Deprecated items get attributes; any other item gets null, so no decoration
            // reaches buildStringWithMatcher.
            val deprecatedAttrs: TextAttributes? =
                if (item.item.tags.contains(CompletionItemTag.Deprecated)) {
                    getTheme().textAttrs(getEditorScheme().deprecated)
                }
                else null

            // The match highlight colors come from the theme, not from the colors passed in.
            val matchText       = getTheme().get(ThemeKeys.completionMatchText)
            val matchBackground = getTheme().get(ThemeKeys.completionMatchBackground)

            // item.matcher goes in with the highlight colors. The decoration copy keeps the
            // deprecated style but takes colors.text as its color.
            val presentation: AnnotatedString =
                buildStringWithMatcher(presentationText,
                                       item.matcher,
                                       TextStyleKeys.code,
                                       colors.text,
                                       matchText,
                                       matchBackground,
                                       decoration = deprecatedAttrs?.decoration?.copy(color = colors.text))
            // Elements are emitted in RowScope order: presentation first, then tail, then right
            // text.
            UiText(presentation,
                   key = TextStyleKeys.code)
            // A null tail or right text emits no element at all, rather than an empty one.
            if (tailText != null) {
                UiText(tailText,
                       key   = TextStyleKeys.code,
                       color = colors.secondaryText)
            }
            if (rightText != null) {
                // The right text is the only element given Trim.Middle; the other two use the
                // default trim.
                UiText(rightText,
                       key   = TextStyleKeys.code,
                       color = colors.secondaryText,
                       trim  = Trim.Middle)
            }
        }
    }
}
