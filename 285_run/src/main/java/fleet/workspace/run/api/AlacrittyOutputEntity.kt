/*
 * Declares an entity type that adds an AlacrittyProcess to terminal output.
 */
package fleet.workspace.run.api

import fleet.protocol.run.AlacrittyProcess

interface AlacrittyOutputEntity : TerminalOutputEntity {
  var process: AlacrittyProcess
}
