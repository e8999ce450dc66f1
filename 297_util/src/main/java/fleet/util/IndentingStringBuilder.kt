package fleet.util

/** Builds text line by line, indenting nested blocks by [indent]. */
class IndentingStringBuilder(private val indent: String) {
  private val sb = StringBuilder()

  inner class Context(private val level: Int) {
    fun append(text: CharSequence): Context {
      sb.append(text.toString().replace("\n", "\n" + indent.repeat(level)))
      return this
    }

    fun appendLine(text: CharSequence = ""): Context {
      append(text)
      sb.append('\n').append(indent.repeat(level))
      return this
    }

    /** Runs [block] one level deeper. */
    fun indented(block: Context.() -> Unit) {
      sb.append(indent)
      Context(level + 1).block()
    }
  }

  fun build(block: Context.() -> Unit): StringBuilder {
    Context(0).block()
    return sb
  }
}

fun buildStringWithIndentation(indent: String, snippetBlock: IndentingStringBuilder.Context.() -> Unit): StringBuilder =
  IndentingStringBuilder(indent).build(snippetBlock)
