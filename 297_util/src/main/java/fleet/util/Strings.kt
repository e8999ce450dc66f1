package fleet.util

import java.util.Locale

@JvmName("capitalizeLocaleAgnosticExt")
fun String.capitalizeLocaleAgnostic(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
fun capitalizeLocaleAgnostic(s: String): String = s.capitalizeLocaleAgnostic()
fun String.capitalizeWithCurrentLocale(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
fun String.lowercaseLocaleAgnostic(): String = lowercase(Locale.ROOT)
fun String.lowercaseWithCurrentLocale(): String = lowercase(Locale.getDefault())
fun String.uppercaseWithCurrentLocale(): String = uppercase(Locale.getDefault())

/** Text with "\r\n" and lone "\r" made "\n". */
fun String.normalizeLineEndings(): String = replace("\r\n", "\n").replace('\r', '\n')
fun CharSequence.normalizeLineEndings(): String = toString().normalizeLineEndings()

/** Text with "\n" line ends made the ones of this machine. */
fun String.toOsLineEndings(): String = normalizeLineEndings().let { t -> System.lineSeparator().let { if (it == "\n") t else t.replace("\n", it) } }

/** Sizes as "512 B", "1.5 KB", "3.2 MB". */
@JvmName("formatFileSizeExt")
fun Long.formatFileSize(): String = formatFileSize(this)
fun formatFileSize(bytes: Long): String {
  if (bytes < 1024) return "$bytes B"
  val units = listOf("KB", "MB", "GB", "TB", "PB")
  var v = bytes.toDouble() / 1024
  var i = 0
  while (v >= 1024 && i < units.size - 1) { v /= 1024; i++ }
  return String.format(Locale.ROOT, "%.1f %s", v, units[i])
}

/** Splits a command line into parameters, honouring double and single quotes and backslash escapes. */
@JvmName("parseParametersExt")
fun String.parseParameters(keepQuotes: Boolean = false): List<String> = parseParameters(this, keepQuotes)
fun parseParameters(line: String, keepQuotes: Boolean = false): List<String> {
  val result = ArrayList<String>()
  val cur = StringBuilder()
  var quote: Char? = null
  var started = false
  var i = 0
  while (i < line.length) {
    val c = line[i]
    when {
      c == '\\' && i + 1 < line.length && quote != '\'' -> { cur.append(line[i + 1]); i++; started = true }
      quote != null && c == quote -> { if (keepQuotes) cur.append(c); quote = null }
      quote == null && (c == '"' || c == '\'') -> { if (keepQuotes) cur.append(c); quote = c; started = true }
      quote == null && c.isWhitespace() -> { if (started) { result.add(cur.toString()); cur.clear(); started = false } }
      else -> { cur.append(c); started = true }
    }
    i++
  }
  if (started) result.add(cur.toString())
  return result
}

/** Compares dotted version numbers part by part, numerically where both parts are numbers. */
fun compareVersionNumbers(v1: String?, v2: String?): Int {
  if (v1 == null && v2 == null) return 0
  if (v1 == null) return -1
  if (v2 == null) return 1
  val a = v1.split('.', '-', '_')
  val b = v2.split('.', '-', '_')
  for (i in 0 until maxOf(a.size, b.size)) {
    val x = a.getOrNull(i) ?: return -1
    val y = b.getOrNull(i) ?: return 1
    val xi = x.toLongOrNull()
    val yi = y.toLongOrNull()
    val c = if (xi != null && yi != null) xi.compareTo(yi) else x.compareTo(y)
    if (c != 0) return c
  }
  return 0
}

private val htmlEntities = mapOf("&lt;" to "<", "&gt;" to ">", "&quot;" to "\"", "&#39;" to "'", "&apos;" to "'", "&nbsp;" to " ", "&amp;" to "&")

fun String.unescapeHtml(): String {
  var s = this
  for ((k, v) in htmlEntities) s = s.replace(k, v)
  return s
}
