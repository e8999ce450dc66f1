// Stand-in for the Vim engine's printable key text helper.
package com.maddyhome.idea.vim.helper

import com.maddyhome.idea.vim.api.injector
import javax.swing.KeyStroke

object EngineStringHelper {
  /** Keys as Vim shows them: printable characters as is, control characters as ^X, others in key notation. */
  fun toPrintableCharacters(keys: List<KeyStroke>): String = buildString {
    for (key in keys) {
      val c = key.keyChar
      when {
        c != java.awt.event.KeyEvent.CHAR_UNDEFINED && c.code < 32 -> append('^').append((c.code + 64).toChar())
        c != java.awt.event.KeyEvent.CHAR_UNDEFINED -> append(c)
        else -> append(injector.parser.toKeyNotation(key))
      }
    }
  }
}
