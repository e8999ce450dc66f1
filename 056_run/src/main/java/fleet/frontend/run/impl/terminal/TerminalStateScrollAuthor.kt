/*
 * Declares an empty singleton object with no state or behavior of its own.
 */
package fleet.frontend.run.impl.terminal

object TerminalStateScrollAuthor
