// Stand-in for the Vim engine's key notation parser ("<C-S-Left>", "gg", "<CR>").
package com.maddyhome.idea.vim.api

import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

open class VimStringParser {
  private val named: Map<String, Int> = buildMap {
    put("bs", KeyEvent.VK_BACK_SPACE); put("backspace", KeyEvent.VK_BACK_SPACE)
    put("tab", KeyEvent.VK_TAB)
    put("cr", KeyEvent.VK_ENTER); put("enter", KeyEvent.VK_ENTER); put("return", KeyEvent.VK_ENTER)
    put("esc", KeyEvent.VK_ESCAPE)
    put("del", KeyEvent.VK_DELETE); put("delete", KeyEvent.VK_DELETE)
    put("insert", KeyEvent.VK_INSERT); put("ins", KeyEvent.VK_INSERT)
    put("home", KeyEvent.VK_HOME); put("end", KeyEvent.VK_END)
    put("pageup", KeyEvent.VK_PAGE_UP); put("pagedown", KeyEvent.VK_PAGE_DOWN)
    put("up", KeyEvent.VK_UP); put("down", KeyEvent.VK_DOWN); put("left", KeyEvent.VK_LEFT); put("right", KeyEvent.VK_RIGHT)
    put("kup", KeyEvent.VK_KP_UP); put("kdown", KeyEvent.VK_KP_DOWN); put("kleft", KeyEvent.VK_KP_LEFT); put("kright", KeyEvent.VK_KP_RIGHT)
    put("khome", KeyEvent.VK_HOME); put("kend", KeyEvent.VK_END); put("kpageup", KeyEvent.VK_PAGE_UP); put("kpagedown", KeyEvent.VK_PAGE_DOWN)
    for (i in 1..12) put("f$i", KeyEvent.VK_F1 + i - 1)
  }

  private val namedChars: Map<String, Char> = mapOf(
    "space" to ' ', "lt" to '<', "bar" to '|', "bslash" to '\\', "comma" to ',', "nl" to '\n',
  )

  /** Keys of [string] in Vim key notation; text that is no notation stands for its characters. */
  fun parseKeys(string: String): List<KeyStroke> {
    val result = mutableListOf<KeyStroke>()
    var i = 0
    while (i < string.length) {
      val c = string[i]
      if (c == '<') {
        val close = string.indexOf('>', i + 2)
        val stroke = if (close > 0) parseSpecial(string.substring(i + 1, close)) else null
        if (stroke != null) {
          result += stroke
          i = close + 1
          continue
        }
      }
      result += KeyStroke.getKeyStroke(c)
      i++
    }
    return result
  }

  private fun parseSpecial(body: String): KeyStroke? {
    var modifiers = 0
    var rest = body
    while (rest.length > 2 && rest[1] == '-') {
      modifiers = modifiers or when (rest[0].uppercaseChar()) {
        'C' -> InputEvent.CTRL_DOWN_MASK
        'S' -> InputEvent.SHIFT_DOWN_MASK
        'A', 'M' -> InputEvent.ALT_DOWN_MASK
        'D' -> InputEvent.META_DOWN_MASK
        else -> return null
      }
      rest = rest.substring(2)
    }
    val lower = rest.lowercase()
    named[lower]?.let { return KeyStroke.getKeyStroke(it, modifiers) }
    // the keypad's digits (<k0> … <k9>) type their digits, as Vim's keypad keys do where nothing maps them
    val ch = namedChars[lower] ?: lower.takeIf { it.length == 2 && it[0] == 'k' && it[1].isDigit() }?.get(1) ?: rest.singleOrNull() ?: return null
    if (modifiers == 0) return KeyStroke.getKeyStroke(ch)
    val code = KeyEvent.getExtendedKeyCodeForChar(ch.uppercaseChar().code)
    return KeyStroke.getKeyStroke(code, modifiers)
  }

  /** The notation of one key: a plain character as itself, anything else in angle brackets. */
  fun toKeyNotation(keyStroke: KeyStroke): String {
    val c = keyStroke.keyChar
    if (c != KeyEvent.CHAR_UNDEFINED && keyStroke.modifiers == 0) {
      namedChars.entries.firstOrNull { it.value == c && it.key != "comma" }?.let { return "<${it.key.replaceFirstChar(Char::uppercaseChar)}>" }
      return c.toString()
    }
    val prefix = buildString {
      val m = keyStroke.modifiers
      if (m and InputEvent.CTRL_DOWN_MASK != 0) append("C-")
      if (m and InputEvent.ALT_DOWN_MASK != 0) append("A-")
      if (m and InputEvent.META_DOWN_MASK != 0) append("D-")
      if (m and InputEvent.SHIFT_DOWN_MASK != 0) append("S-")
    }
    val code = keyStroke.keyCode
    val name = named.entries.firstOrNull { it.value == code }?.key?.let { displayName(it) }
      ?: KeyEvent.getKeyText(code).let { if (it.length == 1) it.lowercase() else it }
    return "<$prefix$name>"
  }

  private fun displayName(key: String): String = when (key) {
    "bs" -> "BS"
    "cr" -> "CR"
    "pageup" -> "PageUp"
    "pagedown" -> "PageDown"
    else -> if (key.startsWith("k") && key.length > 2) "k" + key.substring(1).replaceFirstChar(Char::uppercaseChar)
    else key.replaceFirstChar(Char::uppercaseChar)
  }
}
