package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ReadScope

/**
 * A row count together with a resolver for the nth row.
 */
internal data class Rows(
    val count: Int,
    val nth: @Composable ReadScope.(Int) -> Row,
)
