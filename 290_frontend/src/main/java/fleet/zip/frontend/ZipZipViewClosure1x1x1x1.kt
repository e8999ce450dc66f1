/*
 * Draws a header row: Size in an 80 dp column, a 16 dp gap, Date Time in a 144 dp column, then
 * Name.
 */
package fleet.zip.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ui.withModifier

internal object ZipZipViewClosure1x1x1x1 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    scope.withModifier(Modifier.width(80.dp)) {
      UiText("Size")
    }
    scope.Spacer(Modifier.width(16.dp))
    scope.withModifier(Modifier.width(144.dp)) {
      UiText("Date Time")
    }
    // Name gets no width modifier, unlike the two columns before it.
    scope.UiText("Name")
  }
}
