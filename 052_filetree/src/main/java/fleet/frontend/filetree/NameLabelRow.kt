package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

/**
 * Renders the "Name:" label; the row scope is cast to the runtime context.
 */
internal object NameLabelRow : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The cast throws if the row scope is not a ElnoviaContext.
    val context = row as ElnoviaContext
    Runtime.enterScope(context, 42)
    context.UiText("Name:")
    Runtime.exitScope(context)
  }
}
