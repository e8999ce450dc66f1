/*
 * Draws one large dangerous button from the context and values it is invoked with. It forwards the
 * text, icon key, icon side, hint, enabled flag and loading flag in order, with a default Modifier
 * and an empty click handler. The icon key and hint text may be null.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.compose.theme.components.IconSide
import fleet.compose.theme.components.LargeDangerousButton

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal object ButtonsButtonExamplesClosure1x3x1 : @Composable (ElnoviaContext, String, ThemeKey<String>?, IconSide, String?, Boolean, Boolean) -> Unit {
    @Composable override fun invoke(buttonCombinations: ElnoviaContext, text: String, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?, enabled: Boolean, isLoading: Boolean) {
        buttonCombinations.LargeDangerousButton(
            Modifier,
            text,
            iconKey,
            iconSide,
            hintText,
            enabled,
            isLoading,
            onClick = {}
        )
    }
}
