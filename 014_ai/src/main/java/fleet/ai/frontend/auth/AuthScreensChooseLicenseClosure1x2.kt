/*
 * Stacks the license choices in a column. The order is a Start Trial button, a Get JetBrains AI
 * Pro button, then the check-license link, with 8 dp between each. Both buttons are constrained to
 * 268 dp so they line up.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largeButtonStyle
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class AuthScreensChooseLicenseClosure1x2(val pluginScope: PluginScope) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            withModifier(Modifier.width(268.dp)) {
                Button(
                    text = "Start Trial",
                    style = aiLargeButtonStyle(),
                    onClick = AuthScreensChooseLicenseClosure1x2x1x1(pluginScope),
                )
            }

            Spacer(Modifier.height(8.dp))

            withModifier(Modifier.width(268.dp)) {
                val jetBriansAiButtonsColors = aiRecipeStyle()
                val largeButtonStyle = largeButtonStyle()
                // The second button keeps the AI recipe colors but borrows the large button's
                // decorations, so it matches the first button's shape while differing in color.
                val recipe =
                    jetBriansAiButtonsColors.copy(decorations = largeButtonStyle.decorations)
                Button(
                    onClick = AuthScreensChooseLicenseClosure1x2x2x1,
                    text = "Get JetBrains AI Pro…",
                    style = recipe,
                )
            }

            Spacer(Modifier.height(8.dp))

            checkLicenseLink()
        }
    }
}
