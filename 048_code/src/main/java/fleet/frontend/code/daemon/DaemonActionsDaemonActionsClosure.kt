package fleet.frontend.code.daemon

/**
 * Function reference to performEditorHover, kept as a value so it can be passed as a callback.
 */
internal val DaemonActionsDaemonActionsClosure = ::performEditorHover
