// Stand-in for the Vim engine's registers.
package com.maddyhome.idea.vim.register

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.SelectionType
import javax.swing.KeyStroke

/** A register's content: its keys, as text when they are plain characters. */
class Register(val name: Char, val type: SelectionType, val keys: List<KeyStroke>) {
  val text: String get() = keys.joinToString("") { it.keyChar.toString() }

  companion object {
    fun ofText(name: Char, type: SelectionType, text: String): Register =
      Register(name, type, text.map { KeyStroke.getKeyStroke(it) })
  }
}

interface VimRegisterGroup {
  var recordRegister: Char?
  /** The register named by `"` before the command being typed, which its yank, delete or put uses; null for the unnamed one. */
  var selectedRegister: Char?
  val isRecording: Boolean get() = recordRegister != null
  fun getRegister(r: Char): Register?
  fun setRegister(register: Register)
  fun startRecording(register: Char): Boolean
  fun recordKeyStroke(key: KeyStroke)
  fun finishRecording()
}

/** Named registers in memory; upper-case names append to their lower-case register; `+` and `*` are the system clipboard. */
abstract class VimRegisterGroupBase : VimRegisterGroup {
  private val registers = HashMap<Char, Register>()
  private val recorded = mutableListOf<KeyStroke>()
  override var recordRegister: Char? = null
  override var selectedRegister: Char? = null

  override fun getRegister(r: Char): Register? = if (r == '+' || r == '*') {
    injector.clipboardManager.getClipboardText()?.let { Register.ofText(r, if (it.endsWith('\n')) SelectionType.LINE_WISE else SelectionType.CHARACTER_WISE, it) }
  }
  else registers[r.lowercaseChar()]

  override fun setRegister(register: Register) {
    val name = register.name
    if (name == '+' || name == '*') return injector.clipboardManager.setClipboardText(register.text)
    val old = registers[name.lowercaseChar()]
    registers[name.lowercaseChar()] =
      if (name.isUpperCase() && old != null) Register(name.lowercaseChar(), old.type, old.keys + register.keys)
      else Register(name.lowercaseChar(), register.type, register.keys)
  }

  override fun startRecording(register: Char): Boolean {
    if (!(register.isLetterOrDigit() || register == '"')) return false
    recorded.clear()
    recordRegister = register
    return true
  }

  override fun recordKeyStroke(key: KeyStroke) {
    if (recordRegister != null) recorded += key
  }

  override fun finishRecording() {
    val name = recordRegister ?: return
    // The key that stopped the recording (`q`) is not part of the macro.
    setRegister(Register(name, SelectionType.CHARACTER_WISE, recorded.dropLast(1)))
    recordRegister = null
    injector.redrawService.redrawStatusLine()
  }
}
