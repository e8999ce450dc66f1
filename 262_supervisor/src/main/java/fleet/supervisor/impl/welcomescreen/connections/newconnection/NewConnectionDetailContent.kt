/*
 * Renders the pane for creating a new connection: a title, a row of supervisor type toggles and,
 * only when a renderer is given, that renderer's form inside a vertical scroll area. The class is
 * itself a composable function over a column scope. It draws from the view model, optional
 * renderer and supervisor fixed at construction.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.layout.outset
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.hoverScrollBarThickness

internal class NewConnectionDetailContent(
    private val viewModel: ConnectionsViewModel,
    private val currentConnectionRenderer: NewConnectionRenderer<Any, Any>?,
    private val currentSupervisor: ShipHostSupervisorEntity
) : @Composable (ColumnScope) -> Unit {
    /**
     * The scope is cast to ElnoviaContext, so this only works when the caller passes a column scope
     * that is also a ElnoviaContext; any other scope throws ClassCastException.
     */
    @Composable override operator fun invoke(scope: ColumnScope) {
        (scope as ElnoviaContext).run {
            // The outer instance's fields need a qualified this here, because the run block's
            // receiver is the ElnoviaContext; the locals let later lines use them without that
            // qualifier.
            val viewModel = this@NewConnectionDetailContent.viewModel
            WelcomeScreenDetailTitle { newConnectionTitle(viewModel).invoke(this) }
            // The view model's contentFocusRequester is bound to the selector, so focus requests
            // through it land on the type buttons.
            SupervisorTypeSelector(viewModel, Modifier.focusRequester(viewModel.contentFocusRequester))
            val currentConnectionRenderer = this@NewConnectionDetailContent.currentConnectionRenderer
            // With a null renderer the pane shows only the title and the selector, with no scroll
            // area.
            if (currentConnectionRenderer != null) {
                val currentSupervisor = this@NewConnectionDetailContent.currentSupervisor
                // the outset leaves room for the hover scroll bar next to the content
                scroll(
                    ScrollDirection.VERTICAL,
                    modifier = Modifier.outset(hoverScrollBarThickness())
                ) {
                    // Start and end padding of the scroll bar thickness offset the outset on the
                    // scroll area, so the form keeps its width and the bar sits beside it.
                    // propagateMinConstraints passes the box's minimum size on to the form.
                    Box(
                        Modifier.focusGroup().padding(
                            start = hoverScrollBarThickness(),
                            end = hoverScrollBarThickness(),
                            bottom = 8.dp
                        ),
                        propagateMinConstraints = true
                    ) {
                        // newConnectionBox returns a composable that is run right away with this
                        // box scope as its receiver.
                        newConnectionBox(currentConnectionRenderer, currentSupervisor).invoke(this)
                    }
                }
            }
        }
    }
}
