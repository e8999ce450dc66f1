package fleet.frontend.run.impl.terminal.view

import fleet.api.exec.MouseFormat

/**
 * The bytes that report a mouse event with button [code] (modifier and motion bits included) at
 * [position] to the terminal process in [mouseFormat]; null when the format cannot express the cell.
 */
internal fun terminalMouseReport(mouseFormat: MouseFormat, code: Int, position: TerminalHitPosition, release: Boolean): ByteArray? {
  val x = position.column + 1
  val y = position.line + 1
  if (x < 1 || y < 1) return null
  // Only SGR tells which button was released; the other formats report release as button 3.
  val legacyCode = 32 + (if (release) 3 else code)
  return when (mouseFormat) {
    MouseFormat.MOUSE_FORMAT_SGR -> "\u001b[<$code;$x;$y${if (release) 'm' else 'M'}".toByteArray(Charsets.UTF_8)
    MouseFormat.MOUSE_FORMAT_URXVT -> "\u001b[$legacyCode;$x;${y}M".toByteArray(Charsets.UTF_8)
    MouseFormat.MOUSE_FORMAT_XTERM_EXT ->
      if (x > 2015 || y > 2015) null
      else ("\u001b[M" + legacyCode.toChar() + (32 + x).toInt().toChar() + (32 + y).toInt().toChar()).toByteArray(Charsets.UTF_8)
    MouseFormat.MOUSE_FORMAT_XTERM ->
      if (x > 223 || y > 223) null
      else byteArrayOf(0x1b, '['.code.toByte(), 'M'.code.toByte(), legacyCode.toByte(), (32 + x).toByte(), (32 + y).toByte())
  }
}
