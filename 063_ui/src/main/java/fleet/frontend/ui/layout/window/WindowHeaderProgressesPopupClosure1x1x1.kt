package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.BackendProgress
import fleet.common.GlobalProgressProvider
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

/**
 * The rows of the progresses popup: for every provider each of its progresses, as its title with
 * the pause, resume or stop control, the progress bar, and the message with a link to the build
 * output when the progress has one; 8 dp between two progresses.
 */
internal class WindowHeaderProgressesPopupClosure1x1x1(
  private val providerWithProgress: List<Pair<GlobalProgressProvider, List<BackendProgress>>>,
  private val pluginScope: PluginScope,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    val context = column as ElnoviaContext
    var first = true
    for ((provider, progresses) in providerWithProgress) {
      for (progress in progresses) {
        key(progress.id) {
          if (!first) {
            context.Spacer(Modifier.height(8.dp))
          }
          first = false
          context.Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(4.dp)) {
            context.Row(
              Modifier.fillMaxWidth(),
              verticalAlignment = Alignment.CenterVertically,
              content = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1(progress, pluginScope, provider),
            )
            WindowHeaderProgressesPopupClosure1x1x1x1x1x1x2(progress).invoke(context)
            context.Row(
              Modifier.fillMaxWidth(),
              verticalAlignment = Alignment.CenterVertically,
              content = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3(progress, progress.progressOutputId),
            )
          }
        }
      }
    }
  }
}
