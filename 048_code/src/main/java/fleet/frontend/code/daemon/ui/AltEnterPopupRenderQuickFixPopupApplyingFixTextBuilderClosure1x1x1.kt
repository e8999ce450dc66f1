/*
 * Fills all available space and centers a row holding a spinner, an 8 dp gap and a short "Applying
 * quick-fix" label. It holds no state, so a single object serves every use.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object AltEnterPopupRenderQuickFixPopupApplyingFixTextBuilderClosure1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      Row {
        Spinner()
        Spacer(modifier = Modifier.width(8.dp))
        UiText("Applying quick-fix\u2026")
      }
    }
  }
}
