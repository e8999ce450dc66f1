/*
 * Wraps the large warning button as a composable object. It takes the same six display values the
 * ButtonCombinations builders receive, plus the context as an explicit first parameter.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.IconSide
import fleet.compose.theme.components.LargeWarningButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

// Large Warning Button Example
object ButtonsButtonExamplesClosure1x5x1 : @Composable (ElnoviaContext, String, ThemeKey<String>?, IconSide, String?, Boolean, Boolean) -> Unit {
    @Composable override fun invoke(scope: ElnoviaContext, text: String, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?, enabled: Boolean, isLoading: Boolean) = with(scope) {
        // Every value passes through unchanged, and the click handler is empty, so pressing it
        // does nothing.
        LargeWarningButton(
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
