package fleet.frontend.ui.internal.inspector

/**
 * Initial value of the show-transparent-nodes state.
 */
internal object UIInspectorFocusTabShowTransparentNodesStateClosure1x1 :
    Function0<Boolean> {
  override operator fun invoke(): Boolean {
    // Transparent nodes start hidden until the user turns them on.
    return false
  }
}
