/*
 * Wraps the regular warning button as a composable object taking the context and six display
 * values, the same signature as its large counterpart.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.IconSide
import fleet.compose.theme.components.WarningButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

// Regular Warning Button Example
object ButtonsButtonExamplesClosure1x5x2 : @Composable (ElnoviaContext, String, ThemeKey<String>?, IconSide, String?, Boolean, Boolean) -> Unit {
    /**
     * with(scope) makes the ElnoviaContext the receiver for the WarningButton call.
     */
    @Composable override fun invoke(scope: ElnoviaContext, text: String, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?, enabled: Boolean, isLoading: Boolean) = with(scope) {
        // Modifier is passed bare and onClick does nothing.
        WarningButton(
            Modifier,
            text = text,
            iconKey = iconKey,
            iconSide = iconSide,
            hintText = hintText,
            enabled = enabled,
            isLoading = isLoading,
            onClick = { },
        )
    }
}
