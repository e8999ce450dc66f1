// Stand-in for the test runner's output splitter: cuts process output into whole lines per stream.
package com.intellij.smRunner

enum class OutputStreamType { STDOUT, STDERR, SYSTEM }

data class OutputType<T>(val streamName: T, val streamType: OutputStreamType)

/**
 * Text given to [process] comes out through [onTextAvailable] one line at a time (with its line
 * break), kept apart per output type; text without a line break waits for more or for [flush].
 * Without [bufferTextUntilNewLine], text that cannot hold a service message ([serviceMessagePrefix]
 * trimmed, or `##teamcity[`) is passed on at once.
 */
abstract class OutputEventSplitterBase<T>(
  private val serviceMessagePrefix: String,
  private val bufferTextUntilNewLine: Boolean,
  private val cutNewLineBeforeServiceMessage: Boolean,
) {
  private val buffers = LinkedHashMap<OutputType<T>, StringBuilder>()
  private val prefix = serviceMessagePrefix.trim().ifEmpty { "##teamcity[" }

  abstract fun onTextAvailable(text: String, outputType: OutputType<T>)

  fun process(text: String, outputType: OutputType<T>) {
    val buffer = synchronized(buffers) { buffers.getOrPut(outputType) { StringBuilder() } }
    val ready = ArrayList<String>()
    synchronized(buffer) {
      buffer.append(text)
      while (true) {
        val nl = buffer.indexOf("\n")
        if (nl < 0) break
        ready += buffer.substring(0, nl + 1)
        buffer.delete(0, nl + 1)
      }
      if (!bufferTextUntilNewLine && buffer.isNotEmpty() && !mayStartMessage(buffer)) {
        ready += buffer.toString()
        buffer.setLength(0)
      }
    }
    for (line in ready) onTextAvailable(line, outputType)
  }

  private fun mayStartMessage(text: CharSequence): Boolean {
    val t = text.trimStart()
    return t.startsWith(prefix) || prefix.startsWith(t)
  }

  /** Passes on what is left of every stream. */
  fun flush() {
    val rest = synchronized(buffers) {
      buffers.mapNotNull { (type, b) -> synchronized(b) { b.toString().also { b.setLength(0) } }.takeIf { it.isNotEmpty() }?.let { type to it } }
    }
    for ((type, text) in rest) onTextAvailable(text, type)
  }
}
