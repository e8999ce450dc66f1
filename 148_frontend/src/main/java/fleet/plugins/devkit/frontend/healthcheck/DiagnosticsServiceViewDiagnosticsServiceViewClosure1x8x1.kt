package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState

/** Shows the loading placeholder while the thread dump is requested. */
internal object DiagnosticsServiceViewDiagnosticsServiceViewClosure1x8x1 : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(previous: SimpleEditorState): SimpleEditorState =
    DiagnosticsServiceViewDiagnosticsServiceViewThreadDumpEditorStateClosure1x1()
}
