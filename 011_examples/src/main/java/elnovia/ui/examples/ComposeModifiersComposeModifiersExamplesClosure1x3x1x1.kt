/*
 * Renders one row of controls with a text field bound to the shared top corner radius and a label
 * beside it. The field shows the radius as its float value, so 8.dp displays as "8.0".
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import elnovia.ui.components.textInput

internal class ComposeModifiersComposeModifiersExamplesClosure1x3x1x1(private val topCornerRadiusDelegate: MutableState<Dp>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.apply {
      textInput(topCornerRadiusDelegate.value.value.toString(),
                onChange = { text ->
                  // Input that is not a number leaves the radius unchanged
                  text.toFloatOrNull()?.let {
                    // Writing the shared state recomposes anything that reads it, including this
                    // field's own text, e.g. typing "12" stores 12.dp.
                    topCornerRadiusDelegate.value = it.dp
                  }
                })
      BasicText("Top Corner Radius")
    }
  }
}
