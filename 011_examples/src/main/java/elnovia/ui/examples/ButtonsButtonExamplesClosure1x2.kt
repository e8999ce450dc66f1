/*
 * Passes three button-drawing lambdas to ButtonCombinations on the given context: large, regular
 * and small. Each lambda forwards its six parameters unchanged to its button, along with a default
 * Modifier and an empty click handler.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.LargeButton
import fleet.compose.theme.components.SmallButton

import elnovia.ElnoviaContext

internal object ButtonsButtonExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        // The three lambdas use the same parameter order, and that order must match the positional
        // arguments of each button call.
        example.ButtonCombinations(
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                LargeButton(Modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick = {})
            },
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                Button(Modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick = {})
            },
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                SmallButton(Modifier, text, iconKey, iconSide, hintText, enabled, isLoading, onClick = {})
            }
        )
    }
}
