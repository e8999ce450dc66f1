// Stand-in for the build server's service messages: `##teamcity[name key='value' …]` lines in
// test output, parsed into messages, with `|` as escape character.
package jetbrains.buildServer.messages.serviceMessages

import java.text.ParseException

/** One service message: its name and either a single argument or named attributes. */
open class ServiceMessage(val messageName: String, val argument: String?, val attributes: Map<String, String>) {
  /** The message in its text form. */
  fun asString(): String = buildString {
    append(PREFIX).append(messageName)
    if (argument != null) append(" '").append(MapSerializerUtil.escapeStr(argument)).append('\'')
    for ((k, v) in attributes) append(' ').append(k).append("='").append(MapSerializerUtil.escapeStr(v)).append('\'')
    append(']')
  }

  override fun toString(): String = asString()

  companion object {
    const val PREFIX: String = "##teamcity["

    /** The message [text] holds (surrounding blanks allowed), or null when it is none. */
    fun parse(text: String): ServiceMessage? {
      val t = text.trim()
      if (!t.startsWith(PREFIX) || !t.endsWith("]")) return null
      return try {
        create(parseBody(t.substring(PREFIX.length, t.length - 1)))
      }
      catch (e: ParseException) {
        null
      }
    }

    internal fun parseBody(body: String): ServiceMessage {
      var i = 0
      while (i < body.length && !body[i].isWhitespace()) i++
      val name = body.substring(0, i)
      if (name.isEmpty()) throw ParseException("Message name is missing", 0)
      while (i < body.length && body[i].isWhitespace()) i++
      if (i >= body.length) return ServiceMessage(name, null, emptyMap())
      if (body[i] == '\'') {
        val (value, end) = quoted(body, i)
        if (body.substring(end).isNotBlank()) throw ParseException("Text after the argument", end)
        return ServiceMessage(name, value, emptyMap())
      }
      val attributes = LinkedHashMap<String, String>()
      while (i < body.length) {
        val eq = body.indexOf('=', i)
        if (eq < 0) throw ParseException("'=' expected", i)
        val key = body.substring(i, eq).trim()
        if (key.isEmpty() || key.any { it.isWhitespace() }) throw ParseException("Bad attribute name '$key'", i)
        if (eq + 1 >= body.length || body[eq + 1] != '\'') throw ParseException("Quote expected", eq + 1)
        val (value, end) = quoted(body, eq + 1)
        attributes[key] = value
        i = end
        while (i < body.length && body[i].isWhitespace()) i++
      }
      return ServiceMessage(name, null, attributes)
    }

    /** The unescaped value of the quoted string at [start], and the offset after its closing quote. */
    private fun quoted(body: String, start: Int): Pair<String, Int> {
      var i = start + 1
      while (i < body.length) {
        when (body[i]) {
          MapSerializerUtil.STD_ESCAPER2.escapeCharacter -> i += 2
          '\'' -> return MapSerializerUtil.unescapeStr(body.substring(start + 1, i)) to i + 1
          else -> i++
        }
      }
      throw ParseException("Closing quote expected", start)
    }

    /** The typed form of well-known messages. */
    internal fun create(m: ServiceMessage): ServiceMessage = when (m.messageName) {
      "testSuiteStarted" -> TestSuiteStarted(m.attributes)
      "testSuiteFinished" -> TestSuiteFinished(m.attributes)
      "testStarted" -> TestStarted(m.attributes)
      "testFinished" -> TestFinished(m.attributes)
      "testFailed" -> TestFailed(m.attributes)
      "testIgnored" -> TestIgnored(m.attributes)
      "testStdOut" -> TestStdOut(m.attributes)
      "testStdErr" -> TestStdErr(m.attributes)
      else -> m
    }
  }
}

class TestSuiteStarted(attributes: Map<String, String>) : ServiceMessage("testSuiteStarted", null, attributes) {
  val suiteName: String get() = attributes["name"].orEmpty()
}

class TestSuiteFinished(attributes: Map<String, String>) : ServiceMessage("testSuiteFinished", null, attributes) {
  val suiteName: String get() = attributes["name"].orEmpty()
}

class TestStarted(attributes: Map<String, String>) : ServiceMessage("testStarted", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()
  val isCaptureStandardOutput: Boolean get() = attributes["captureStandardOutput"] == "true"
}

class TestFinished(attributes: Map<String, String>) : ServiceMessage("testFinished", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()

  /** Milliseconds; -1 when not given. */
  val testDuration: Int get() = attributes["duration"]?.toIntOrNull() ?: -1
}

class TestFailed(attributes: Map<String, String>) : ServiceMessage("testFailed", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()
  val failureMessage: String? get() = attributes["message"]
  val stacktrace: String? get() = attributes["details"]
  val expected: String? get() = attributes["expected"]
  val actual: String? get() = attributes["actual"]
}

class TestIgnored(attributes: Map<String, String>) : ServiceMessage("testIgnored", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()
  val ignoreComment: String? get() = attributes["message"]
}

class TestStdOut(attributes: Map<String, String>) : ServiceMessage("testStdOut", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()
  val stdOut: String get() = attributes["out"].orEmpty()
}

class TestStdErr(attributes: Map<String, String>) : ServiceMessage("testStdErr", null, attributes) {
  val testName: String get() = attributes["name"].orEmpty()
  val stdErr: String get() = attributes["out"].orEmpty()
}

interface ServiceMessageParserCallback {
  fun regularText(regularText: String)
  fun serviceMessage(message: ServiceMessage)
  fun parseException(parseException: ParseException, parseErrorText: String)
}

/** Splits text into plain text and service messages; [validateRequiredAttributes] rejects test messages without a name. */
class ServiceMessagesParser {
  var validateRequiredAttributes: Boolean = false

  fun parse(text: String, callback: ServiceMessageParserCallback) {
    var pos = 0
    while (pos < text.length) {
      val start = text.indexOf(ServiceMessage.PREFIX, pos)
      if (start < 0) {
        callback.regularText(text.substring(pos))
        return
      }
      if (start > pos) callback.regularText(text.substring(pos, start))
      val end = findEnd(text, start + ServiceMessage.PREFIX.length)
      if (end < 0) {
        callback.parseException(ParseException("Unterminated service message", start), text.substring(start))
        return
      }
      val messageText = text.substring(start, end + 1)
      try {
        val message = ServiceMessage.create(ServiceMessage.parseBody(text.substring(start + ServiceMessage.PREFIX.length, end)))
        if (validateRequiredAttributes && message.messageName.startsWith("test") && message.argument == null && "name" !in message.attributes) {
          throw ParseException("Attribute 'name' is required for ${message.messageName}", start)
        }
        callback.serviceMessage(message)
      }
      catch (e: ParseException) {
        callback.parseException(e, messageText)
      }
      pos = end + 1
    }
  }

  /** The offset of the `]` that closes a message, skipping escaped characters, or -1. */
  private fun findEnd(text: String, from: Int): Int {
    var i = from
    var quoted = false
    while (i < text.length) {
      val c = text[i]
      when {
        c == MapSerializerUtil.STD_ESCAPER2.escapeCharacter && quoted -> i++
        c == '\'' -> quoted = !quoted
        c == ']' && !quoted -> return i
      }
      i++
    }
    return -1
  }
}

object MapSerializerUtil {
  class Escaper(val escapeCharacter: Char)

  @JvmField val STD_ESCAPER2: Escaper = Escaper('|')

  private val escapes = mapOf('\'' to '\'', '\n' to 'n', '\r' to 'r', '|' to '|', '[' to '[', ']' to ']', '\u0085' to 'x', '\u2028' to 'l', '\u2029' to 'p')

  fun escapeStr(s: String): String = buildString {
    for (c in s) {
      val e = escapes[c]
      if (e != null) append('|').append(e)
      else if (c.code > 0x7f) append("|0x").append("%04x".format(c.code))
      else append(c)
    }
  }

  fun unescapeStr(s: String): String = buildString {
    var i = 0
    while (i < s.length) {
      val c = s[i]
      if (c != '|' || i + 1 >= s.length) {
        append(c)
        i++
        continue
      }
      val n = s[i + 1]
      if (n == '0' && i + 2 < s.length && s[i + 2] == 'x' && i + 7 <= s.length) {
        append(s.substring(i + 3, i + 7).toInt(16).toChar())
        i += 7
        continue
      }
      append(escapes.entries.firstOrNull { it.value == n }?.key ?: n)
      i += 2
    }
  }
}
