/*
 * Renders the dangerous button examples by passing ButtonCombinations one shared leading argument
 * and two builders, one for the regular dangerous button and one for the small one. Each builder
 * receives the six display values as parameters and forwards them by name with a bare Modifier.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.SmallDangerousButton
import elnovia.ElnoviaContext

// Dangerous button examples
object ButtonsButtonExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    /**
     * Because the object implements this composable function type, it can be passed anywhere a
     * composable taking an ElnoviaContext is expected. with(scope) makes that context the implicit
     * receiver for the calls inside.
     */
    @Composable override fun invoke(scope: ElnoviaContext) = with(scope) {
        // The small button gets an empty click lambda.
        ButtonCombinations(
            ButtonsButtonExamplesClosure1x3x1,
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                DangerousButton(
                    Modifier,
                    text = text,
                    iconKey = iconKey,
                    iconSide = iconSide,
                    hintText = hintText,
                    enabled = enabled,
                    isLoading = isLoading,
                    onClick = ButtonsButtonExamplesClosure1x3x2x1,
                )
            },
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                SmallDangerousButton(
                    Modifier,
                    text = text,
                    iconKey = iconKey,
                    iconSide = iconSide,
                    hintText = hintText,
                    enabled = enabled,
                    isLoading = isLoading,
                    onClick = { },
                )
            },
        )
    }
}
