/*
 * Lays out three large text input examples side by side, each at exampleInputDefaultWidth, with 16
 * dp spacers between them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ui.withModifier

/**
 * From left to right: prefilled text, placeholder only, then disabled, following the call order.
 */
internal val TextInputExampleLargeRow: @Composable RowScope.() -> Unit = {
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleLargeRowDefault)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleLargeRowWithPlaceholder)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleLargeRowDisabled)
}
