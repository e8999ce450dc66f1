/*
 * Supplies the default unhandled-input beep setting: on macOS, Complex over the capslock and
 * escape chords, dropping any that fail to parse; on other systems, Never.
 */
package fleet.frontend

import fleet.util.os.Os
import elnovia.ui.events.Chord

internal object FleetFrontendSettingsKeysBeepOnUnhandledInputClosure : () -> UnhandledInputBeepConfiguration {
  override fun invoke(): UnhandledInputBeepConfiguration {
    return if (Os.isMac) {
      val list = listOf("capslock", "escape").mapNotNull { Chord.fromKeymapRepresentation(it).getOrNull() }
      UnhandledInputBeepConfiguration.Complex(list)
    }
    else {
      UnhandledInputBeepConfiguration.Never
    }
  }
}
