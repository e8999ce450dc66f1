/*
 * Encodes one terminal command as a JSON string, using the default Json instance and the command's
 * serializer.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import kotlinx.serialization.json.Json

internal object TerminalStateUpdateTerminalStateSerializedCommandsClosure2x4x1x3x1x1 : (TerminalCommand) -> CharSequence {
  override fun invoke(it: TerminalCommand): CharSequence {
    return Json.encodeToString(TerminalCommand.serializer(), it)
  }
}
