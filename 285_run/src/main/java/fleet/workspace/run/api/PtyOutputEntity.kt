/*
 * Describes a terminal output entity backed by an exec process, with an input byte channel and
 * optional initial display size.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Required
import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.channels.Channel

interface PtyOutputEntity : TerminalOutputEntity {

  var execApiProcess: ExecApiProcess

  @Required
  var input: Channel<ByteArray>

  var initialDisplayWidth: Int?
  var initialDisplayHeight: Int?
}
