// Stand-in for the LLVM string view used by the formatter binding.
package org.llvm.adt

/** A string, held as UTF-8 bytes (a trailing zero byte is dropped). */
class StringRef(bytes: ByteArray) {
  constructor(text: String) : this(text.toByteArray(Charsets.UTF_8))

  private val bytes: ByteArray = if (bytes.isNotEmpty() && bytes.last() == 0.toByte()) bytes.copyOf(bytes.size - 1) else bytes

  fun size(): Long = bytes.size.toLong()
  fun empty(): Boolean = bytes.isEmpty()
  fun startswith(prefix: String): Boolean = toString().startsWith(prefix)
  fun startswith(prefix: StringRef): Boolean = toString().startsWith(prefix.toString())

  /** Without leading chars from [chars] (blanks by default). */
  fun ltrim(chars: StringRef = StringRef(" \t\n\u000b\u000c\r")): StringRef = StringRef(toString().trimStart { it in chars.toString() })

  override fun toString(): String = String(bytes, Charsets.UTF_8)
}
