package fleet.util

/** Builds text line by line, indenting nested blocks by [indentUnit]. */
class IndentingStringBuilder(private val indentUnit: String) {
  private val sb = StringBuilder()
  private var atLineStart = true

  inner class Context(private val level: Int) {
    /** Appends [text]; each line it starts is indented to this context's level. */
    fun append(text: CharSequence): Context {
      for (ch in text) {
        if (atLineStart && ch != '\n') {
          sb.append(indentUnit.repeat(level))
          atLineStart = false
        }
        sb.append(ch)
        if (ch == '\n') atLineStart = true
      }
      return this
    }

    fun appendLine(text: CharSequence = ""): Context {
      append(text)
      sb.append('\n')
      atLineStart = true
      return this
    }

    /** Runs [block] one level deeper. */
    fun indented(block: Context.() -> Unit) {
      Context(level + 1).block()
    }

    /** Runs [block] one level deeper, as [indented] does. */
    fun indent(block: Context.() -> Unit) = indented(block)

    /** Writes [start] on its own line, [body] one level deeper, then [end] on its own line. */
    fun block(start: String, end: String, body: Context.() -> Unit) {
      appendLine(start)
      indented(body)
      appendLine(end)
    }
  }

  fun build(block: Context.() -> Unit): StringBuilder {
    Context(0).block()
    return sb
  }
}

/** The text that [snippetBlock] writes, nested blocks indented by [indent]. */
fun buildStringWithIndentation(indent: String, snippetBlock: IndentingStringBuilder.Context.() -> Unit): String =
  IndentingStringBuilder(indent).build(snippetBlock).toString()
