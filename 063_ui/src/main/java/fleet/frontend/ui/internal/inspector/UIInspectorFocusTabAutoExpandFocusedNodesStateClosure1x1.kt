package fleet.frontend.ui.internal.inspector

/**
 * Initial value of the auto-expand-focused-nodes state.
 */
internal object UIInspectorFocusTabAutoExpandFocusedNodesStateClosure1x1 :
    Function0<Boolean> {
  override operator fun invoke(): Boolean {
    return true
  }
}
