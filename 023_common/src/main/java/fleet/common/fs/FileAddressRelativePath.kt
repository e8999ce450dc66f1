package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent

/**
 * This address relative to the workspace roots. When [isWeak], an address outside the roots still gets a path:
 * its own name under its parent directory.
 */
fun FileAddress.relativePath(isWeak: Boolean, includeFileName: Boolean = true): RelativePath? =
  relativePath(this, includeFileName)
  ?: if (isWeak) parent()?.let { RelativePath(it, if (includeFileName) listOf(name) else emptyList()) } else null
