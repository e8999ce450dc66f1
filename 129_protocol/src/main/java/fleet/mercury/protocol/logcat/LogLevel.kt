package fleet.mercury.protocol.logcat

import kotlinx.serialization.Serializable

/**
 * Priority of a logcat entry, from least to most severe; [char] is its letter in logcat output.
 */
@Serializable
enum class LogLevel(val char: Char) {
  Verbose('V'),
  Debug('D'),
  Info('I'),
  Warn('W'),
  Error('E'),
  Assert('A'),
}
