/*
 * Holds a callable reference to hoverHyperLinkSelector as a value.
 */
package fleet.frontend.code.daemon

internal val DaemonActionsDaemonActionsClosure2 = ::hoverHyperLinkSelector
