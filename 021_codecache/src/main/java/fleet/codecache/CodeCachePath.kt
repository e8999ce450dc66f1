package fleet.codecache

import java.nio.file.Path

/**
 * Pairs a cache location with whether it may be written to; read-only paths are still usable.
 */
data class CodeCachePath(val path: Path, val writable: Boolean)
