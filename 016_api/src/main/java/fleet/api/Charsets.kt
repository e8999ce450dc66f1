package fleet.api

import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException

/** The Java charset of a detected text charset; binary content has none and throws. */
fun DetectedCharset.toJavaCharset(): Charset = when (this) {
  is DetectedCharset.Charset -> Charset.forName(name)
  is DetectedCharset.Unknown -> Charset.forName(fallbackCharset)
  DetectedCharset.Binary -> throw UnsupportedCharsetException("binary")
}

/** The Java charset of a detected charset, UTF-8 when there is none. */
fun DetectedCharset?.toJavaCharsetOrDefault(): Charset =
  this?.let { runCatching { it.toJavaCharset() }.getOrNull() } ?: Charsets.UTF_8

@JvmName("toJavaCharsetOrDefaultOf")
fun toJavaCharsetOrDefault(charset: DetectedCharset?): Charset = charset.toJavaCharsetOrDefault()

/** The byte order mark that a file written in a Unicode charset starts with, or null when it has none (UTF-8's is optional). */
fun Charset.getBom(): ByteArray? = when (name()) {
  "UTF-16BE", "UTF-16" -> byteArrayOf(0xFE.toByte(), 0xFF.toByte())
  "UTF-16LE" -> byteArrayOf(0xFF.toByte(), 0xFE.toByte())
  "UTF-32BE", "UTF-32" -> byteArrayOf(0, 0, 0xFE.toByte(), 0xFF.toByte())
  "UTF-32LE" -> byteArrayOf(0xFF.toByte(), 0xFE.toByte(), 0, 0)
  else -> null
}

@JvmName("getBomOf")
fun getBom(charset: Charset): ByteArray? = charset.getBom()

/** These bytes without the byte order mark of [charset] they start with, and that mark (null when absent). */
fun ByteArray.stripBOM(charset: Charset): Pair<ByteArray, ByteArray?> {
  val bom = (if (charset.name() == "UTF-8") byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) else charset.getBom()) ?: return this to null
  if (size < bom.size || !bom.indices.all { this[it] == bom[it] }) return this to null
  return copyOfRange(bom.size, size) to bom
}
