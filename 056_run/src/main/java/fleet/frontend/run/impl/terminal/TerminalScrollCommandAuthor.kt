/*
 * Declares TerminalScrollCommandAuthor as an empty singleton object with no state or members.
 */
package fleet.frontend.run.impl.terminal

object TerminalScrollCommandAuthor
