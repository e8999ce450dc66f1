/*
 * Supplies the constant Long zero each time it is called.
 */
package fleet.frontend.run.impl.terminal.view

internal val TerminalViewportEditorData = { 0L }
