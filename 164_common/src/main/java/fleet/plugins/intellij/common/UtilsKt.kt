/*
 * Helpers whose behaviour switches on Fleet test mode, one for building backend paths and one for
 * choosing a log level.
 */
package fleet.plugins.intellij.common

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.preferences.isFleetTestMode
import fleet.util.logging.KLogger

import java.nio.file.Path

// non-test mode -> use backend path
// test mode     -> use path itself, which is backend
@OptIn(Os.Unsafe::class)
fun appendBackendPath(path: Path, prefix: String): ProtocolPath {
  val protocolPath = ProtocolPath.of(path.toString(), Os.local())
  // In test mode the path is returned as is; otherwise "backend" and the prefix are appended, so
  // /a with prefix p becomes /a/backend/p.
  return if (isFleetTestMode()) protocolPath else protocolPath.child("backend", prefix)
}

/**
 * In test mode the message is logged at info instead of warn, and msg is evaluated only when the
 * chosen level is enabled.
 */
inline fun KLogger.warnIfNotTestMode(msg: () -> Any) {
  if (isFleetTestMode()) {
    if (isInfoEnabled) info(msg())
  } else {
    if (isWarnEnabled) warn(msg())
  }
}
