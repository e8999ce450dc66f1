/*
 * Creates, within a change scope, a WasmJsDebugSessionMarkerEntity linked to the captured run node
 * and returns it.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeEntity

internal class WebAddDebugParametersOutputProcessorMarkWasmJsDebugSessionStartClosure2(
    private val runNodeEntity: RunNodeEntity,
) : (ChangeScope) -> WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity {
    override fun invoke(scope: ChangeScope) = with(scope) {
        WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity.new {
            // The qualified this picks the captured field, not a member of the change scope
            // receiver.
            it[WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity.runNodeEntityAttr] = this@WebAddDebugParametersOutputProcessorMarkWasmJsDebugSessionStartClosure2.runNodeEntity
        }
    }
}
