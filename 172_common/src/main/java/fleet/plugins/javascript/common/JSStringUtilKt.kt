/*
 * Turns a JavaScript string literal into its value. One matching pair of outer quotes is stripped,
 * then escape sequences are decoded into a builder. The decoder also has regexp and backtick
 * modes, which the public entry point leaves off.
 */
package fleet.plugins.javascript.common

/**
 * Removes surrounding quotes and un-escapes the string content
 */
fun unquoteAndUnescapeString(content: String): String {
  val stringContent = unquoteString(content)
  val builder = StringBuilder()
  parseStringCharacters(stringContent,builder, false, false )
  val s = builder.toString()
  return s
}

private fun isQuotedString(s: String): Boolean {
  val length = s.length
  // At least two characters are needed, so a lone quote stays as is. The last character must match
  // the first, so text that opens with ' and closes with " keeps both quotes.
  if (length <= 1) return false
  val firstChar = s[0]
  if (firstChar != '\'' && firstChar != '\"') return false

  return firstChar == s[length - 1]
}

private fun unquoteString(s: String): String {
  if (isQuotedString(s)) {
    return s.substring(1, s.length - 1)
  }
  return s
}

/**
 * Returns false on a trailing backslash or a bad hex or unicode escape, and stops there, leaving
 * the output decoded up to that point.
 */
private fun parseStringCharacters(chars: String, outChars: StringBuilder, regExp: Boolean = false, escapeBacktick: Boolean = false): Boolean {
  // Without any backslash, the text is copied whole.
  if (chars.indexOf('\\') < 0) {
    outChars.append(chars)
    return true
  }
  var index = 0
  var result = true
  while (index < chars.length) {
    var c: Char = chars[index++]
    if (c != '\\') {
      outChars.append(c)
      continue
    }
    if (index == chars.length) {
      result = false
      break
    }
    c = chars[index++]
    if (escapeBacktick && c == '`') {
      outChars.append(c)
      continue
    }
    // In regexp mode, escapes stay as written, except that a backslash before / is dropped.
    if (regExp) {
      if (c != '/') { // keep the backslash of regexp escape sequences
        outChars.append('\\')
      }
      outChars.append(c)
      continue
    }
    // A backslash before a real newline yields the newline, and an unknown escape such as \q
    // yields just q.
    when (c) {
      'b' -> outChars.append('\b')
      't' -> outChars.append('\t')
      'n' -> outChars.append('\n')
      'r' -> outChars.append('\r')
      '\n' -> outChars.append('\n')
      '\"' -> outChars.append('\"')
      '\'' -> outChars.append('\'')
      '/' -> outChars.append('/')
      '\\' -> outChars.append('\\')
      in '0'..'7' -> { //octal
        // Takes up to three octal digits, but a third only when the first is 0 to 3, which keeps
        // the value at most 255. For example, \101 gives 1*8+0 = 8, then 8*8+1 = 65, which is 'A'.
        val startC = c
        var v = c - '0'
        if (index < chars.length) {
          c = chars[index++]
          if ('0' <= c && c <= '7') {
            v = v shl 3
            v += c - '0'
            if (startC <= '3' && index < chars.length) {
              c = chars[index++]
              if ('0' <= c && c <= '7') {
                v = v shl 3
                v += c - '0'
              } else {
                index--
              }
            }
          } else {
            index--
          }
        }
        outChars.append(v.toChar())
      }
      'x' -> { //Hex
        // Exactly two hex digits are read, so \x41 gives 65. A non-hex pair makes toInt throw, and
        // the decode fails.
        if (index + 2 <= chars.length) {
          try {
            val v = chars.substring(index, index + 2).toInt(16)
            outChars.append(v.toChar())
            index += 2
          }
          catch (e: Exception) {
            result = false
            break
          }
        }
        else {
          result = false
          break
        }
      }
      'u' -> { //unicode character
        if (index + 3 <= chars.length && chars[index] == '{') {
          //Support for code points with more than 4 digits, we can't safely assume none after '}' is a digit
          val end = chars.indexOf('}', index + 1)
          if (end < 0) {
            result = false
            break
          }
          try {
            val v = chars.substring(index + 1, end).toInt(16)
            // toInt accepts a leading sign, so signed digits are rejected here.
            when(chars[index + 1]) {
              '+', '-' -> {
                result = false
                break
              }
              else -> {
                outChars.appendCodePoint(v)
                index = end + 1
              }
            }
          } catch (e: Exception) {
            result = false
            break
          }
          //If not supported code point will throw an error
          continue
        }
        if (index + 4 > chars.length) {
          result = false
          break
        }
        try {
          when(chars[index]) {
            '+', '-' -> {
              result = false
              break
            }
            else -> {
              val v = chars.substring(index, index + 4).toInt(16)
              outChars.append(v.toChar())
              index += 4
            }
          }
        } catch (e: Exception) {
          result = false
          break
        }
      }
      else -> outChars.append(c)
    }
  }
  return result
}
