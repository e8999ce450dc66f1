/*
 * Builds the terminal key encoder's word-jump bindings. The local OS decides which modifier,
 * pressed with the left or right arrow, triggers a jump. The host shell decides which byte
 * sequence is sent to the shell. Two private helpers pick the bytes, and the internal function
 * pairs them with the key combinations.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.api.Os
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION_ONLY
import elnovia.windowManagement.extensions.CONTROL_ONLY
import elnovia.windowManagement.extensions.Keys

/**
 * Only bash and pwsh get the modifier-arrow escape sequence, and every other shell gets the
 * two-byte escape-prefixed letter.
 */
private fun mappingWordLeft(shellType: ShellName): ByteArray {
  // Common, CSI 1 ; 5 D(Ctrl + ←)

  return when (shellType) {
    ShellName.bash,
    ShellName.pwsh -> {
      // Control+left-arrow
      byteArrayOf(0x1b, '['.byte, '1'.byte, ';'.byte, '5'.byte, 'D'.byte)
    }
    else -> {
      // Esc + b
      byteArrayOf(0x1b, 'b'.byte)
    }
  }
}

/**
 * Mirrors mappingWordLeft with the right-arrow final byte and the forward letter, so both
 * directions agree for the same shell.
 */
private fun mappingWordRight(shellType: ShellName): ByteArray {
  // Common, CSI 1 ; 5 C(Ctrl + →)

  return when (shellType) {
    ShellName.bash,
    ShellName.pwsh -> {
      // Control+right-arrow
      byteArrayOf(0x1b, '['.byte, '1'.byte, ';'.byte, '5'.byte, 'C'.byte)
    }
    else -> {
      // Esc + f
      byteArrayOf(0x1b, 'f'.byte)
    }
  }
}

internal fun getWordLeftRightKeybindings(config: TerminalKeyEncoder.Config): Map<KeyAndModifier, ByteArray> {
  val mapWordLeft = mappingWordLeft(config.hostShell)
  // macOS uses Option with the arrow and other systems use Control. The shell choice is separate,
  // so macOS with bash still sends the six-byte sequence.
  val keygroupWordLeft = if (config.localOs == Os.Macos) {
    // Alt+left
    listOf(Keys.left with ModifiersState.ALT_OPTION_ONLY)
  } else {
    // Control+left
    listOf(Keys.left with ModifiersState.CONTROL_ONLY)
  }

  val mapWordRight = mappingWordRight(config.hostShell)
  val keygroupWordRight = if (config.localOs == Os.Macos) {
    // Alt+right
    listOf(Keys.right with ModifiersState.ALT_OPTION_ONLY)
  } else {
    // Control+right
    listOf(Keys.right with ModifiersState.CONTROL_ONLY)
  }

  // Left and right are distinct keys, so merging the two one-entry maps loses nothing and yields
  // one binding per direction.
  return keygroupWordLeft.associateWith { mapWordLeft } + keygroupWordRight.associateWith { mapWordRight }
}
