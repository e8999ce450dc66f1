/*
 * Supplies the body of the edit-connection view by reading the host's stored parameters and
 * letting the supervisor's EditConnectionRenderer draw an editor for them. On submit, it writes
 * the edited parameters back to the host entity and triggers Back navigation. The same supervisor
 * serializer deserializes the params and re-serializes them on save. The remembered action-context
 * collector ties the rendered content to the Back action.
 */
package fleet.supervisor.impl.welcomescreen.connections.editconnection

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.LocalPluginScope
import fleet.supervisor.api.EditConnectionRenderer
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.util.openmap.SerializedValue
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.hoverScrollBarThickness

internal class EditConnectionEditConnectionClosure1x1x2(
    private val renderer: EditConnectionRenderer<Any>,
    private val hostViewModel: HostViewModel,
    private val supervisor: ShipHostSupervisor<Any, Any, Any, Any>
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(scroll: ElnoviaContext) {
        val host = hostViewModel.host
        val hostParams: Any = host.hostParams.get(supervisor.hostParamsSerializer)
        val pluginScope = with(scroll) { LocalPluginScope.current }
        // Remembered so that recompositions reuse one collector. It must be the same instance
        // attached to the modifier below, because collectActionContext reads from it on submit.
        val actionContextCollector: ActionContextCollector = scroll.remember { ActionContextCollector() }
        val modifier = Modifier
            .actionContextCollector(actionContextCollector)
            .focusRequester(hostViewModel.contentFocusRequester)
            .padding(
                start = scroll.hoverScrollBarThickness(),
                end = scroll.hoverScrollBarThickness(),
                bottom = 8.dp
            )
        with(renderer) {
            scroll.ContentView(
                hostParams,
                modifier
            ) { params ->
                // Store the edited host params on the entity, then navigate back
                val newHostParams = SerializedValue.fromDeserializedValue(params, supervisor.hostParamsSerializer)
                // The result of changeAsync is not awaited here, so Back is performed straight
                // after the write is launched.
                pluginScope.changeAsync {
                    set(host, ShipHostEntity.hostParams, newHostParams)
                }
                performAction(actionContextCollector.collectActionContext(), CommonTrigger.Back)
            }
        }
    }
}
