package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Default content under the error message: draws nothing.
 */
internal object ViewDslViewErrorViewViewClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
  }
}
