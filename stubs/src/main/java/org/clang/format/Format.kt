// Stand-in for the C++ formatter binding. The native formatter is not here, and it is not rebuilt whole: the style is
// the LLVM one with the keys of a configuration that its reformat uses (IndentWidth, UseTab, TabWidth), read from the
// configuration's `Key: value` lines; reformatting only re-indents each line that a range touches by its nesting
// (braces, parentheses and brackets, a statement after if (…), for (…), while (…), switch (…), else or do without a
// brace, case labels and access specifiers one step out, preprocessor lines at column 0). All other text (line breaks,
// spaces inside a line, comments' inner lines, macro bodies) stays as typed. Offsets count the characters of the code.
package org.clang.format

import org.clang.tooling.core.Range
import org.llvm.adt.StringRef
import org.llvm.adt.aliases.ArrayRef

class FormatStyle {
  enum class UseTabStyle { UT_Never, UT_ForIndentation, UT_ForContinuationAndIndentation, UT_AlignWithSpaces, UT_Always }

  @JvmField var UseTab: UseTabStyle = UseTabStyle.UT_Never
  @JvmField var TabWidth: Int = 8
  @JvmField var IndentWidth: Int = 2
  @JvmField var ColumnLimit: Int = 80
  @JvmField var MaxEmptyLinesToKeep: Int = 1
  @JvmField var KeepEmptyLinesAtTheStartOfBlocks: Boolean = true
  @JvmField var SortIncludes: Boolean = true
}

/** An error code; 0 is success. */
class ErrorCode(private val code: Int) {
  fun value(): Int = code
}

/** One proposed edit. */
class Replacement(val offset: Int, val length: Int, val replacementText: StringRef)

class Replacements(private val items: List<Replacement>) : Iterable<Replacement> {
  fun empty(): Boolean = items.isEmpty()
  fun size(): Long = items.size.toLong()
  override fun iterator(): Iterator<Replacement> = items.iterator()
}

object FormatGlobals {
  /** The error code of a configuration that cannot be read (EINVAL). */
  private const val INVALID_ARGUMENT = 22

  @JvmStatic
  fun getLLVMStyle(): FormatStyle = FormatStyle()

  /**
   * Sets [style]'s IndentWidth, TabWidth and UseTab from a configuration's top-level `Key: value` lines; of documents
   * separated by `---`, those with no `Language` or with `Language: Cpp` apply. Other keys, comments and nested lines
   * are passed over; a top-level line that is no `Key: value`, or a value these keys cannot take, is an error.
   */
  @JvmStatic
  fun parseConfiguration(text: StringRef, style: FormatStyle): ErrorCode {
    for (document in text.toString().split(Regex("(?m)^---.*$"))) {
      val values = HashMap<String, String>()
      for (line in document.lines()) {
        if (line.isBlank() || line[0].isWhitespace() || line.startsWith("#") || line.startsWith("-") || line == "...") continue
        val match = Regex("""^(\w+)\s*:\s*(.*?)\s*(#.*)?$""").matchEntire(line) ?: return ErrorCode(INVALID_ARGUMENT)
        values[match.groupValues[1]] = match.groupValues[2].trim('"', '\'')
      }
      if ((values["Language"] ?: "Cpp") != "Cpp") continue
      for ((key, value) in values) {
        when (key) {
          "IndentWidth" -> style.IndentWidth = value.toIntOrNull()?.takeIf { it >= 0 } ?: return ErrorCode(INVALID_ARGUMENT)
          "TabWidth" -> style.TabWidth = value.toIntOrNull()?.takeIf { it >= 0 } ?: return ErrorCode(INVALID_ARGUMENT)
          "UseTab" -> style.UseTab = when (value) {
            "Never", "false" -> FormatStyle.UseTabStyle.UT_Never
            "Always", "true" -> FormatStyle.UseTabStyle.UT_Always
            else -> FormatStyle.UseTabStyle.entries.firstOrNull { it.name == "UT_$value" } ?: return ErrorCode(INVALID_ARGUMENT)
          }
        }
      }
    }
    return ErrorCode(0)
  }

  /**
   * Replacements that re-indent the lines that [ranges] touch: each replaces the whitespace between the line's
   * preceding newline and its first token with that newline and the line's indent, where the indent differs.
   */
  @JvmStatic
  fun reformat(style: FormatStyle, code: StringRef, ranges: ArrayRef<Range>): Replacements =
    Replacements(Reindenter(style, code.toString()).replacements(ranges.toList()))
}

/**
 * One pass over the lines that tracks nesting outside strings, characters and comments. A line that a range touches
 * is indented by its place; a line that none touches keeps its indent, and nesting opened on it is measured from it.
 */
private class Reindenter(private val style: FormatStyle, private val code: String) {
  /** An open brace (the file itself at the bottom), parenthesis or bracket. */
  private class Open(val kind: Char, val lineIndent: Int, var contentIndent: Int, val keyword: String?) {
    /** Statement heads (if (…), else, …) still waiting for their statement, and those that the last statement ended. */
    var pending = ArrayList<String>()
    var ended: List<String> = emptyList()

    fun endStatement() {
      ended = pending.toList()
      pending.clear()
    }
  }

  private val indentWidth = style.IndentWidth
  private val tabWidth = if (style.TabWidth > 0) style.TabWidth else 8
  private val caseLabel = Regex("""^(case\b|default\s*:(?!:))""")
  private val accessLabel = Regex("""^(public|protected|private)\s*:(?!:)""")
  private val elseWord = Regex("""^else\b""")

  fun replacements(ranges: List<Range>): List<Replacement> {
    val result = ArrayList<Replacement>()
    val stack = arrayListOf(Open('{', 0, 0, null))
    var inComment = false
    var continued = false
    var statementHead: String? = null
    var previousEnd: String? = null
    var lineStart = 0
    while (lineStart <= code.length) {
      val lineEnd = code.indexOf('\n', lineStart).let { if (it < 0) code.length else it }
      var textStart = lineStart
      while (textStart < lineEnd && (code[textStart] == ' ' || code[textStart] == '\t')) textStart++
      val content = code.substring(textStart, lineEnd).trimEnd('\r')
      val touched = ranges.any { it.offset <= lineEnd && it.offset + maxOf(it.length, 1) > lineStart }
      val current = columns(code, lineStart, textStart, 0)
      val top = stack.last()
      val preprocessor = !inComment && !continued && content.startsWith("#")
      val isCode = !inComment && !continued && !preprocessor && content.isNotEmpty()
      if (isCode && top.kind == '{' && elseWord.containsMatchIn(content)) {
        // An else goes back to the level of the last if whose statement ended.
        top.pending = ArrayList(top.ended.subList(0, maxOf(0, top.ended.lastIndexOf("if"))))
      }
      val wanted = when {
        inComment || continued -> null
        content.isEmpty() -> 0
        preprocessor -> 0
        content[0] in "})]" -> top.lineIndent
        content[0] == '{' && top.pending.isNotEmpty() -> top.contentIndent + (top.pending.size - 1) * indentWidth
        top.kind == '{' && stack.size > 1 && caseLabel.containsMatchIn(content) -> maxOf(0, top.contentIndent - indentWidth)
        top.kind == '{' && accessLabel.containsMatchIn(content) -> maxOf(0, top.contentIndent - 2)
        else -> top.contentIndent + top.pending.size * indentWidth
      }
      var lineIndent = current
      if (touched && wanted != null) {
        lineIndent = wanted
        val text = if (content.isEmpty()) "" else indentText(wanted)
        if (text != code.substring(lineStart, textStart)) {
          result += if (lineStart > 0) Replacement(lineStart - 1, textStart - lineStart + 1, StringRef("\n" + text))
          else Replacement(0, textStart, StringRef(text))
        }
      } else if (isCode && top.kind == '{' && top.pending.isEmpty() && wanted == top.contentIndent && content[0] != '{' &&
                 !content.startsWith("/") && previousEnd in listOf(null, ";", "{", "}", ":")) {
        // An untouched statement gives the indent of its block's lines, as typed.
        top.contentIndent = current
      }

      // The tokens of the line.
      var last: String? = null
      var closedKeyword: String? = null
      var i = textStart
      while (i < lineEnd) {
        val c = code[i]
        val next = if (i + 1 < lineEnd) code[i + 1] else ' '
        if (inComment) {
          if (c == '*' && next == '/') { inComment = false; i += 2 } else i++
          continue
        }
        when {
          c == '/' && next == '/' -> break
          c == '/' && next == '*' -> { inComment = true; i += 2 }
          c == '"' || c == '\'' -> {
            i++
            while (i < lineEnd && code[i] != c) i += if (code[i] == '\\') 2 else 1
            i++
            last = c.toString()
          }
          c.isLetterOrDigit() || c == '_' -> {
            val start = i
            while (i < lineEnd && (code[i].isLetterOrDigit() || code[i] == '_' || (code[i] == '\'' && code[start].isDigit()))) i++
            last = code.substring(start, i)
            if (isCode && statementHead == null) statementHead = last
          }
          c.isWhitespace() -> i++
          else -> {
            if (isCode) {
              val top = stack.last()
              when (c) {
                '{' -> {
                  val inner = if (statementHead == "namespace" || statementHead == "extern") lineIndent else lineIndent + indentWidth
                  stack += Open(c, lineIndent, inner, null)
                  statementHead = null
                }
                '(', '[' -> {
                  val rest = code.substring(i + 1, lineEnd).trim()
                  val inner = if (rest.isEmpty() || rest.startsWith("//")) lineIndent + CONTINUATION_INDENT
                  else columns(code, textStart, i + 1, lineIndent)
                  stack += Open(c, lineIndent, inner, last?.takeIf { it[0].isLetter() })
                }
                '}', ')', ']' -> if (stack.size > 1) {
                  val closed = stack.removeAt(stack.size - 1)
                  closedKeyword = closed.keyword
                  if (c == '}') {
                    stack.last().endStatement()
                    statementHead = null
                  }
                }
                ';' -> if (top.kind == '{') {
                  top.endStatement()
                  statementHead = null
                }
              }
            }
            last = c.toString()
            i++
          }
        }
      }
      if (isCode && last != null) {
        if (last == ")" && closedKeyword in listOf("if", "for", "while", "switch")) stack.last().pending += closedKeyword!!
        if (last == "else" || last == "do") stack.last().pending += last
        previousEnd = last
      }
      continued = !inComment && content.endsWith("\\")
      lineStart = lineEnd + 1
    }
    return result
  }

  /** The column reached after [from]..[to] of [text] from column [start], tabs going to their next stop. */
  private fun columns(text: String, from: Int, to: Int, start: Int): Int {
    var column = start
    for (index in from until to) column = if (text[index] == '\t') (column / tabWidth + 1) * tabWidth else column + 1
    return column
  }

  private fun indentText(column: Int): String =
    if (style.UseTab == FormatStyle.UseTabStyle.UT_Never || style.TabWidth <= 0) " ".repeat(column)
    else "\t".repeat(column / style.TabWidth) + " ".repeat(column % style.TabWidth)

  private companion object {
    /** The LLVM style's indent of a continuation line. */
    const val CONTINUATION_INDENT = 4
  }
}
