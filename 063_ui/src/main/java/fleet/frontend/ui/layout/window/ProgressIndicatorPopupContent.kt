/*
 * Supplies the progress button's content as a single row whose children are centered vertically,
 * handing the progress list, the selected progress and the given colors to
 * ProgressIndicatorRowContent.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import fleet.api.BackendProgress
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext

internal class ProgressIndicatorPopupContent(
    private val progresses: List<BackendProgress>,
    private val progress: BackendProgress,
) : @Composable (ElnoviaContext, Colors) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext, colors: Colors) {
    context.Row(
      verticalAlignment = Alignment.CenterVertically,
      content = ProgressIndicatorRowContent(progresses, progress, colors),
    )
  }
}
