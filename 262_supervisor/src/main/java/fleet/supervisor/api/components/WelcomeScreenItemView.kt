/*
 * Provides the building blocks for welcome-screen list items. One composable arranges
 * caller-supplied title, extra and subtitle slots. Two text helpers render a title or subtitle
 * string in a given color. Each one wraps its content in ElnoviaContext's boundary.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * The layout is a Column with 6dp gaps. On top is a vertically centered Row holding title then
 * more, also 6dp apart, and the subtitle sits underneath. The more slot has no default, so callers
 * must pass one. The modifier applies only to the outer Column.
 */
@Composable
fun ElnoviaContext.WelcomeScreenListItemView(
    title: @Composable RowScope.() -> Unit,
    subtitle: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    more: (@Composable RowScope.() -> Unit),
) {
    boundary {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The title is emitted first so that the more content sits to its right.
                title()
                more()
            }
            // The subtitle gets a ColumnScope receiver, so it can use column-specific modifiers,
            // and it appears below the title row.
            subtitle()
        }
    }
}

/**
 * Renders in the semi-bold text style. The modifier goes straight to the text element.
 */
@Composable
fun ElnoviaContext.WelcomeScreenListItemTitleView(
    title: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    boundary {
        UiText(
            text = title,
            color = color,
            style = TextStyleKeys.defaultSemiBold,
            modifier = modifier
        )
    }
}

/**
 * The parameter named title carries the subtitle text. No style is passed, so UiText's default
 * style applies.
 */
@Composable
fun ElnoviaContext.WelcomeScreenListItemSubtitleView(
    title: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    boundary {
        UiText(
            text = title,
            color = color,
            modifier = modifier
        )
    }
}
