/*
 * Builds a WasmJsDebugSessionMarkerEntity by passing the Int argument straight to its constructor,
 * unchanged; no checks are made on the value here.
 */
package fleet.mercury.workspace.compose

// Constructor reference used by the WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity companion
internal object WebAddDebugParametersOutputProcessorWasmJsDebugSessionMarkerEntityCompanionClosure : (Int) -> WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity {
    override fun invoke(
        _arg: Int,
    ) = WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity(
        _arg,
    )
}
