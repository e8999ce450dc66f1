/*
 * Renders a dialog toolbar row as a composable function object. Each extra toolbar component is
 * drawn, followed by an 8 dp gap, and then a primary confirm button. The button holds the given
 * focus requester, is enabled by confirmActionAvailable, and gets a click handler built from the
 * current plugin scope, confirm action and dialog entity.
 */
package fleet.docker.frontend.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.primaryButtonStyle
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.localPluginScope

/**
 * Toolbar row of a simple dialog: the additional components, each followed by a spacer, then the confirm button.
 */
internal class DialogRenderSimpleDialogClosure2x2(
  private val additionalToolbarComponents: List<@Composable () -> Unit>,
  private val confirmFocusRequester: FocusRequester,
  private val confirmActionAvailable: @Composable () -> Boolean,
  private val confirmButtonText: String,
  private val confirmAction: suspend () -> Boolean,
  private val entity: DialogEntity,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(scope: RowScope): Unit = with(scope) {
    additionalToolbarComponents.forEach { component ->
      component()
      // The gap follows every component, including the last one, so the button is spaced from it;
      // an empty list leaves the button alone in the row.
      Spacer(Modifier.width(8.dp))
    }
    // The plugin scope is read here, during composition, because it is passed to the click handler
    // as a plain value.
    val pluginScope = localPluginScope.current
    // The enabled state is taken from confirmActionAvailable on every recomposition of this row.
    Button(
      modifier = Modifier.focusRequester(
        confirmFocusRequester
      ),
      text = confirmButtonText,
      style = primaryButtonStyle(),
      enabled = confirmActionAvailable(),
      onClick = DialogRenderSimpleDialogClosure2x2x1(pluginScope, confirmAction, entity),
    )
  }
}
