/*
 * Renders the accept button examples by passing ButtonCombinations three builders, for the large,
 * regular and small accept buttons in that order. Each builder receives text, icon key, icon side,
 * hint text, enabled and loading values. It forwards them unchanged by name, with a bare Modifier
 * and an empty click handler, so these examples only show appearance and state, and clicking does
 * nothing.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.AcceptButton
import fleet.compose.theme.components.LargeAcceptButton
import fleet.compose.theme.components.SmallAcceptButton
import elnovia.ElnoviaContext

// Accept button examples
object ButtonsButtonExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    /**
     * with(scope) makes the ElnoviaContext the implicit receiver, so ButtonCombinations and each
     * button call are made against it.
     */
    @Composable override fun invoke(scope: ElnoviaContext) = with(scope) {
        // Unlike the dangerous example, no leading argument comes before the builders here.
        ButtonCombinations(
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                LargeAcceptButton(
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
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                AcceptButton(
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
            { text, iconKey, iconSide, hintText, enabled, isLoading ->
                SmallAcceptButton(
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
