package fleet.frontend

import fleet.frontend.keymap.KeymapOS
import fleet.util.os.Os

/**
 * Keep ascending and non-empty; the zoom range schema reads the first and last entries as its
 * bounds.
 */
val zoomValues = listOf(0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f);

private val CURRENT_OS = when (Os.type) {
  Os.Type.MacOS -> KeymapOS.MACOS
  Os.Type.Windows -> KeymapOS.WINDOWS
  Os.Type.Linux -> KeymapOS.LINUX
  // Failing here aborts initialization of this file's top-level values, so nothing declared in it
  // is usable on an unrecognized OS.
  Os.Type.Unknown -> throw RuntimeException("Unknown OS")
}
