/*
 * Byte values for control characters, and the keys the encoder treats as cursor keys.
 */
@file:JvmName("TerminalKeyEncoderKt")

package fleet.frontend.run.impl.terminal.view.keyencoder

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.extensions.Keys

const val ESC: Byte = 27
const val DEL: Byte = 127
const val BS: Byte = 8
const val CR: Byte = 13
const val LF: Byte = 10

/**
 * Listed keys get modifier digits or a forced ESC prefix.
 */
val CURSOR_KEYS: List<Key> = listOf(
  Keys.down,
  Keys.up,
  Keys.left,
  Keys.right,
  Keys.home,
  Keys.end
)
