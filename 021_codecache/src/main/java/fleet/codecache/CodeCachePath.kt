package fleet.codecache

import java.nio.file.Path

/**
 * Pairs a cache location with whether it may be written to; read-only paths are still usable.
 */
data class CodeCachePath(val path: Path, val writable: Boolean) {
  companion object {
    /** A temporary cache may be written to and cleared; a kept one (the bundled cache) is only read. */
    operator fun invoke(path: Path, temporary: Boolean): CodeCachePath = CodeCachePath(path, writable = temporary)
  }
}
