/*
 * Renders one key/value line inside a row. The key is always shown in the default style. Only a
 * non-null value adds a ": " separator and the value in semibold.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal class UIInspectorRenderingInfoTabClosure1x1x1x1x1(val key: String, val value: String?) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // Throws a ClassCastException if the row scope is not also an ElnoviaContext.
    val row = scope as ElnoviaContext
    row.UiText(
      key,
      textStyle = TextStyleKeys.Default
    )
    // For example, key "GPU" with a null value shows just "GPU", while value "x" shows "GPU: x".
    if (value != null) {
      row.UiText(
        ": ",
        textStyle = TextStyleKeys.Default
      )

      row.UiText(
        value,
        textStyle = TextStyleKeys.DefaultSemiBold
      )
    }
  }
}
