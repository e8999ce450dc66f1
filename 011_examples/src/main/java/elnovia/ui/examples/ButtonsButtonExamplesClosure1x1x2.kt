package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.IconSide
import fleet.compose.theme.components.PrimaryButton
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** Builder matching the ButtonCombinations parameter list, rendering the regular primary variant. */
internal object ButtonsButtonExamplesClosure1x1x2 : @Composable (ElnoviaContext, String, ThemeKey<String>?, IconSide, String?, Boolean, Boolean) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, text: String, iconKey: ThemeKey<String>?, iconSide: IconSide, hintText: String?, enabled: Boolean, isLoading: Boolean) {
    scope.PrimaryButton(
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
