/*
 * Converts a throwable to IOError.Other, using its message or a fixed fallback text.
 */
package fleet.zip.frontend

import fleet.api.IOError

internal object ZipLoadZipContentEntriesClosure4 : (Throwable) -> IOError.Other {
  override fun invoke(p1: Throwable): IOError.Other {
    return IOError.Other(p1.message ?: "Couldn't unzip file")
  }
}
