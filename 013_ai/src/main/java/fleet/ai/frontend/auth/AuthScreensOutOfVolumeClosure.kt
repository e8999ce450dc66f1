/*
 * Shows the out-of-volume screen's only control, the upgrade button. Its width is fixed at 268 dp,
 * the same width the failed-login screen gives its button.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AuthScreensOutOfVolumeClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      withModifier(modifier = Modifier.width(268.dp), content = OutOfVolumeGetProButton)
    }
  }
}
