/*
 * Wraps a byte count as an inline, comparable value that serializes as a plain Long and prints in
 * the largest unit whose truncated count exceeds one.
 */
package fleet.common.document

import fleet.util.serialization.DataSerializer

import kotlin.jvm.JvmInline

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@JvmInline
@Serializable(FileSize.Serializer::class)
value class FileSize(val bytesSize: Long) : Comparable<FileSize> {
  val KB: Long get() = bytesSize / 1024
  val MB: Long get() = KB / 1024
  val GB: Long get() = MB / 1024
  
  /**
   * The strict greater-than-one tests on integer division mean 1500 bytes prints "1500 Bytes",
   * 3000 prints "2 KB", and exactly 1 GB prints "1024 MB".
   */
  override fun toString(): String {
    return when {
      GB > 1 -> {
        "$GB GB"
      }
      MB > 1 -> {
        "$MB MB"
      }
      KB > 1 -> {
        "$KB KB"
      }
      else -> {
        "$bytesSize Bytes"
      }
    }
  }
  
  override fun compareTo(other: FileSize): Int {
    return bytesSize.compareTo(other.bytesSize)
  }
  
  class Serializer : DataSerializer<FileSize, Long>(Long.serializer()) {
    override fun fromData(data: Long): FileSize = FileSize(data)
    override fun toData(value: FileSize): Long = value.bytesSize
  }
}
