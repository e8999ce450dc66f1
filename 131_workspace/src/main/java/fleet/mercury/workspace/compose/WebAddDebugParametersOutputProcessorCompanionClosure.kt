package fleet.mercury.workspace.compose

// Constructor reference used by the WebAddDebugParametersOutputProcessor companion
internal object WebAddDebugParametersOutputProcessorCompanionClosure : (Int) -> WebAddDebugParametersOutputProcessor {
    /**
     * Builds the processor from its single Int argument, so the companion can pass a constructor
     * as a plain function value.
     */
    override fun invoke(
        _arg: Int,
    ) = WebAddDebugParametersOutputProcessor(
        _arg,
    )
}
