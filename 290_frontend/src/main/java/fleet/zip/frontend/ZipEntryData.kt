/*
 * Holds one archive entry's name, size and modification timestamp as a plain value.
 */
package fleet.zip.frontend

import fleet.common.document.FileSize

internal data class ZipEntryData(val name: String,
                                 val size: FileSize,
                                 val modificationTimestamp: Long)
