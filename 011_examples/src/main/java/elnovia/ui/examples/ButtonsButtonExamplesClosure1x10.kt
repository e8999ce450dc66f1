/*
 * Renders a column of two rows spaced 6 dp apart. Each row spaces its children 4 dp apart and
 * centres them vertically. The content of each row comes from its own closure object, built from
 * the same icon key.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * The icon key is captured once at construction and passed to both row content closures.
 */
internal class ButtonsButtonExamplesClosure1x10(private val icon: ThemeKey<String>) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        example.Column(verticalArrangement = Arrangement.Absolute.spacedBy(6.dp)) {
            // Two rows of buttons sharing the same icon
            Row(
                horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = ButtonsButtonExamplesClosure1x10x1x1(icon)
            )
            Row(
                horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = ButtonsButtonExamplesClosure1x10x1x2(icon)
            )
        }
    }
}
