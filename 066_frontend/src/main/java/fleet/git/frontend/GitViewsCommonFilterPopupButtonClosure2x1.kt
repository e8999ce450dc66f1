package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext
import elnovia.remember

/**
 * The face of a filter button: its text, then the chevron that tells whether the popup is open.
 * The text gets the width the chevron leaves.
 */
internal class GitViewsCommonFilterPopupButtonClosure2x1(
  private val text: String,
  private val default: Boolean,
  private val colors: Colors,
  private val popupShown: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val measurePolicy = context.remember {
      GitViewsCommonSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(GitViewsCommonFilterPopupButtonClosure2x1x3x1)
    }
    Layout(
      contents = listOf<@Composable () -> Unit>(
        { GitViewsCommonFilterPopupButtonClosure2x1x1(text, default, colors)(context) },
        { GitViewsCommonFilterPopupButtonClosure2x1x2(popupShown)(context) },
      ),
      measurePolicy = measurePolicy,
    )
  }
}
