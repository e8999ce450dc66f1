package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope

import fleet.frontend.layout.ViewHeaderState

import elnovia.ElnoviaContext

/**
 * Adapts a header builder to Box content by calling it with the box scope as its ElnoviaContext
 * receiver.
 */
internal class ViewTypeTabsViewWithDynamicCloseButtonClosure2x1x3(
    private val builder: ElnoviaContext.(ViewHeaderStyle, ViewHeaderState) -> Unit,
    private val style: ViewHeaderStyle,
    private val state: ViewHeaderState,
  ) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(scope: BoxScope) {
      builder.invoke(scope as ElnoviaContext, style, state)
    }
  }
