/*
 * Draws a category's label inside a row: its name in semi-bold, a 6 dp gap, then its size in the
 * theme's dimmed text color. An extra gap follows only when the category has a button.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

import kotlin.Unit

internal class CategoryRowContent(val listItem: PluginListItem) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // This cast smart-casts listItem to Category, which lets the later size and
            // buttonRender reads compile.
            UiText(
                text = (listItem as PluginListItem.Category).name,
                style = TextStyleKeys.defaultSemiBold
            )
            Spacer(Modifier.width(6.dp))
            // The theme is read through ElnoviaContext, so the row scope passed in must also
            // implement it.
            val dimmedTextColor = (rowScope as ElnoviaContext).theme[ThemeKeys.textDimmed]
            UiText(
                text = listItem.size.toString(),
                color = dimmedTextColor,
                style = TextStyleKeys.default
            )

            // leaves room before the button, which CategoryRow renders outside this row
            listItem.buttonRender?.let {
                Spacer(Modifier.width(8.dp))
            }
        }
    }
}
