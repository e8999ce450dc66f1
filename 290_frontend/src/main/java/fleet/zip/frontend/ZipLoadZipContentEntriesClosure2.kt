/*
 * Wraps a throwable's message in IOError.Other, or fixed text when the message is null.
 */
package fleet.zip.frontend

import fleet.api.IOError

internal object ZipLoadZipContentEntriesClosure2 : (Throwable) -> IOError.Other {
  override fun invoke(p1: Throwable): IOError.Other {
    return IOError.Other(p1.message ?: "Couldn't unzip file")
  }
}
