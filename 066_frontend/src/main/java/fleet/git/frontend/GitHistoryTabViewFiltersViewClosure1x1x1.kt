package fleet.git.frontend

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * The empty slot before the repository selector; the modifier around it gives it the filters'
 * height, so the row keeps that height.
 */
internal object GitHistoryTabViewFiltersViewClosure1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Spacer(Modifier)
  }
}
