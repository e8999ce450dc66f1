/*
 * Holds a size limit in megabytes, serialized as that megabyte count, and converts it to a
 * byte-based FileSize.
 */
package fleet.common.document

import fleet.util.serialization.DataSerializer

import kotlin.jvm.JvmInline

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@JvmInline
@Serializable(FileSizeThreshold.Serializer::class)
value class FileSizeThreshold(private val megabytes: Long) {
  /**
   * For example, 5 becomes 5242880 bytes, which FileSize prints as "5 MB".
   */
  fun toFileSize(): FileSize = FileSize(megabytes * 1024 * 1024)

  class Serializer : DataSerializer<FileSizeThreshold, Long>(Long.serializer()) {
    override fun fromData(data: Long): FileSizeThreshold = FileSizeThreshold(data)
    override fun toData(value: FileSizeThreshold): Long = value.megabytes
  }
}
