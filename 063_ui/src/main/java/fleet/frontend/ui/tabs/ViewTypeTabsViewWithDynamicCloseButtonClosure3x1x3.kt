package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.frontend.layout.ViewHeaderState
import elnovia.ElnoviaContext

// Renders the caller-supplied tab content inside a Box.
internal class ViewTypeTabsViewWithDynamicCloseButtonClosure3x1x3(private val builder: @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit,
                                                                  private val style: ViewHeaderStyle,
                                                                  private val state: ViewHeaderState) : @Composable (BoxScope) -> Unit {

    /**
     * Passes the box scope through as the ElnoviaContext, so the builder draws into this Box with
     * the header style and state captured at construction.
     */
    @Composable override fun invoke(scope: BoxScope) {
        builder(scope as ElnoviaContext, style, state)
    }
}
