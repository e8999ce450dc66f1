/*
 * Draws a loading placeholder for distraction-free mode. It shows a spinner on the theme's editor
 * background, wrapped in the given context's modifier.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object FahrplanViewFahrplanViewClosure3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke( distractionFreeModeView: ElnoviaContext ) {
    // Padding is set on the start, top and end only, so the bottom edge stays flush.
    distractionFreeModeView.withModifier( Modifier.background( distractionFreeModeView.theme[ThemeKeys.editorBackground] ).padding( start = 8.dp , top = 8.dp , end = 8.dp ) ) {
      Delayed {
        // The Box centers the spinner inside the padded, themed area.
        Box( contentAlignment = Alignment.Center ) {
          Spinner( )
        }
      }
    }
  }
}
