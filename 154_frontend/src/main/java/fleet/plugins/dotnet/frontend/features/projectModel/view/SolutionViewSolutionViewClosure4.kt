/*
 * Composable column content for the solution view when it has no tree to show: it renders
 * noSolutionView if no solution file entity is active, and otherwise shows a dimmed startup
 * message between two weighted spacers.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity

internal object SolutionViewSolutionViewClosure4 : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      // Only entities with isActive count, so a solution file that exists but is inactive still
      // leads to the noSolutionView branch.
      val activeSolutions = ActiveSolutionFileEntity.all().filter { it.isActive }
      if (activeSolutions.isEmpty()) {
        noSolutionView()
      }
      else {
        // The weights 0.5 and 1.0 split the free height one to two, so the text sits about a third
        // of the way down: with 300 px free, 100 go above and 200 below.
        Spacer(modifier = Modifier.weight(0.5f))

        UiText("ReSharper service is starting…",
               color = theme.get(ThemeKeys.textDimmed))

        Spacer(modifier = Modifier.weight(1.0f))
      }
    }
  }
}
