package fleet.frontend.run.impl.terminal.view.keyencoder

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.keybindings.byte
import fleet.frontend.run.impl.terminal.view.keyencoder.keybindings.getFunctionalKeybindings
import fleet.frontend.run.impl.terminal.view.keyencoder.keybindings.with
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertNull

class TerminalKeyEncoderTest {
  private fun encoder(altSendsEscape: Boolean = false) = TerminalKeyEncoder(
    TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
    TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, altSendsEscape, false, false),
    mapOf(
      (Keys.up with ModifiersState.NONE) to byteArrayOf(ESC, '['.byte, 'A'.byte),
      (Keys.a with ModifiersState.NONE) to byteArrayOf('a'.byte),
    ),
  )

  @Test
  fun shiftedCursorKeyGetsModifierCodeBeforeFinalByte() {
    val code = encoder().getCode(Keys.up, ModifiersState(ModifierKey.SHIFT))
    assertContentEquals(byteArrayOf(ESC, '['.byte, '2'.byte, 'A'.byte), code)
  }

  @Test
  fun altPrependsEscOnlyWhenAltSendsEscape() {
    assertContentEquals(byteArrayOf(ESC, 'a'.byte), encoder(altSendsEscape = true).getCode(Keys.a, ModifiersState(ModifierKey.ALT_OPTION)))
    assertNull(encoder().getCode(Keys.a, ModifiersState(ModifierKey.ALT_OPTION)))
  }

  @Test
  fun f11AndF12SendOnlyTheirCsiSequence() {
    val encoder = TerminalKeyEncoder(
      TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
      TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false),
      getFunctionalKeybindings(),
    )
    assertContentEquals(byteArrayOf(ESC, '['.byte, '2'.byte, '3'.byte, '~'.byte), encoder.getCode(Keys.f11, ModifiersState.NONE))
    assertContentEquals(byteArrayOf(ESC, '['.byte, '2'.byte, '4'.byte, '~'.byte), encoder.getCode(Keys.f12, ModifiersState.NONE))
  }
}
