package fleet.gradle.workspace

import org.w3c.dom.Element
import java.io.StringReader
import java.util.Base64
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Splits Gradle output into the test events written by the test init script as
 * `<ijLog>...</ijLog>` records and the rest of the output. A record cut between two chunks is kept
 * until the chunk that completes it arrives.
 */
class GradleLogParser {
  private val pending = StringBuilder()

  fun processChunk(chunk: String): Pair<List<GradleTestEvent>, String> {
    pending.append(chunk)
    val text = pending.toString()
    pending.setLength(0)
    val events = mutableListOf<GradleTestEvent>()
    val output = StringBuilder()
    var position = 0
    while (position < text.length) {
      val start = text.indexOf(LOG_START, position)
      if (start < 0) {
        val keep = partialStartLength(text, position)
        output.append(text, position, text.length - keep)
        pending.append(text, text.length - keep, text.length)
        break
      }
      output.append(text, position, start)
      val end = text.indexOf(LOG_END, start + LOG_START.length)
      if (end < 0) {
        pending.append(text, start, text.length)
        break
      }
      val record = text.substring(start + LOG_START.length, end)
      parseRecord(record)?.let { events.add(it) }
      position = end + LOG_END.length
      if (text.startsWith("\r\n", position)) position += 2
      else if (text.startsWith("\n", position)) position += 1
    }
    return events to output.toString()
  }

  private fun partialStartLength(text: String, from: Int): Int {
    for (length in minOf(LOG_START.length - 1, text.length - from) downTo 1) {
      if (LOG_START.startsWith(text.substring(text.length - length))) return length
    }
    return 0
  }

  private fun parseRecord(record: String): GradleTestEvent? {
    val xml = record.replace(LOG_EOL, "\n")
    val root = runCatching {
      DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml))).documentElement
    }.getOrNull() ?: return null
    return when (root.getAttribute("type")) {
      "beforeSuite" -> root.test()?.let { test ->
        val descriptor = test.child("descriptor")
        BeforeSuiteEvent(
          testId = test.getAttribute("id"),
          parentTestId = test.getAttribute("parentId"),
          name = descriptor?.getAttribute("name") ?: "",
          fqClassName = descriptor?.getAttribute("className") ?: "",
        )
      }
      "beforeTest" -> root.test()?.let { test ->
        val descriptor = test.child("descriptor")
        BeforeTestEvent(
          testId = test.getAttribute("id"),
          parentTestId = test.getAttribute("parentId"),
          name = descriptor?.getAttribute("name") ?: "",
          fqClassName = descriptor?.getAttribute("className") ?: "",
        )
      }
      "afterTest" -> root.test()?.let { test ->
        val result = test.child("result") ?: return null
        AfterTestEvent(
          testId = test.getAttribute("id"),
          startTime = result.getAttribute("startTime"),
          endTime = result.getAttribute("endTime"),
          exceptionMessage = result.child("errorMsg")?.textContent?.trim() ?: "",
          stackTrace = result.child("stackTrace")?.textContent?.trim() ?: "",
          testResult = result.testResult() ?: return null,
        )
      }
      "afterSuite" -> root.test()?.let { test ->
        val result = test.child("result") ?: return null
        AfterSuiteEvent(
          testId = test.getAttribute("id"),
          startTime = result.getAttribute("startTime"),
          endTime = result.getAttribute("endTime"),
          testResult = result.testResult() ?: return null,
        )
      }
      "onOutput" -> root.test()?.let { test ->
        val event = test.child("event") ?: return null
        val destination = event.getAttribute("destination")
        OnOutputEvent(
          testId = test.getAttribute("id"),
          output = decodeBase64(event.textContent.trim()),
          stdout = destination.equals("StdOut", ignoreCase = true),
          stderr = destination.equals("StdErr", ignoreCase = true),
        )
      }
      "reportLocation" -> ReportLocationEvent(root.getAttribute("testReport"))
      "configurationError" -> ConfigurationErrorEvent(
        errorTitle = root.child("title")?.textContent ?: "",
        configurationErrorMsg = root.child("message")?.textContent ?: "",
        openSettings = root.getAttribute("openSettings").toBoolean(),
      )
      else -> null
    }
  }

  private fun Element.test(): Element? = child("test")

  private fun Element.child(name: String): Element? {
    val nodes = childNodes
    for (i in 0 until nodes.length) {
      val node = nodes.item(i)
      if (node is Element && node.tagName == name) return node
    }
    return null
  }

  private fun Element.testResult(): TestEventResult? =
    TestEventResult.entries.firstOrNull { it.name == getAttribute("resultType") }

  private fun decodeBase64(text: String): String =
    runCatching { Base64.getDecoder().decode(text).decodeToString() }.getOrDefault(text)

  private companion object {
    const val LOG_START = "<ijLog>"
    const val LOG_END = "</ijLog>"
    const val LOG_EOL = "<ijLogEol/>"
  }
}
