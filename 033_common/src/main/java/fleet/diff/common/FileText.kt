package fleet.diff.common

import andel.text.LineEnding
import andel.text.TextRange

/**
 * Text of a file, with access by line number and some other utilities.
 */
class FileText(val text: CharSequence) {

  class Line(private val file: FileText, val lineNumber: Int, val start: Int, val end: Int) {
    private val fileText: CharSequence
      get() = file.text

    val lineText: CharSequence get() = fileText.subSequence(start, end)

    val isEmptyOrBlank: Boolean get() = (start until end).all { i -> fileText[i].isWhitespace() }

    val range: TextRange get() = TextRange(start.toLong(), end.toLong())

    val length: Int get() = end - start

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Line) return false

      return equals(other, false)
    }

    override fun hashCode(): Int {
      return hashCode(false)
    }

    fun equals(line: Line, ignoreWhiteSpaces: Boolean): Boolean {
      val fti = this.fileText
      val ftj = line.fileText

      if (ignoreWhiteSpaces) {
        var i = this.start
        var j = line.start

        // Whitespace is skipped on both sides before each comparison, so "a b" equals "ab"; a line
        // left with only trailing whitespace still matches.
        while (i < this.end || j < line.end) {
          while (i < this.end && fti[i].isWhitespace()) i++
          while (j < line.end && ftj[j].isWhitespace()) j++

          if (i < this.end && j < line.end) {
            if (fti[i] != ftj[j]) {
              return false
            }
          }
          // One side has run out of non-whitespace characters while the other has not, so the
          // lines differ.
          if (i == this.end && j < line.end || i < this.end && j == line.end) {
            return false
          }

          i++
          j++
        }

        return true
      }
      else {
        // Equal lengths are checked first so the loop below never stops early on a shorter line.
        if (this.end - this.start != line.end - line.start) return false

        var i = this.start
        var j = line.start

        while (i < this.end && j < line.end) {
          if (fti[i] != ftj[j]) {
            return false
          }
          i++
          j++
        }

        return true
      }
    }

    /**
     * Must agree with equals for the same flag: whitespace is left out of the hash exactly when
     * equals skips it.
     */
    fun hashCode(ignoreWhiteSpaces: Boolean): Int {
      var hash = 0
      val ft = fileText

      for (i in this.start until this.end) {
        val ch = ft[i]
        if (!ignoreWhiteSpaces || !ch.isWhitespace()) {
          // For "ab": (0*19 + 97*17)*19 + 98*17 = 33,000; the sum may overflow and wrap, which is
          // harmless for hashing.
          hash = hash * 19 + ch.code * 17
        }
      }
      return hash
    }

    /**
     * Provides substring only for the located in the current line.
     *
     * @param textRange - range of required substring in this line.
     * @return copy of substring which is located only in the current line.
     */
    fun subStr(textRange: TextRange): String {
      // The range is relative to this line's start, and its end may equal the line length.
      require(textRange.start >= 0 && textRange.end <= this.length)
      return fileText.subSequence(this.start + textRange.start.toInt(),
                                  this.start + textRange.end.toInt()).toString()
    }

    override fun toString(): String {
      return lineText.toString()
    }
  }

  /**
   * Provides all text lines.
   *
   * @return the list of all text lines.
   */
  val lines: List<Line>

  internal val lineEnding: LineEnding?
  internal val isEmpty: Boolean

  init {
    // Initial capacity guesses about 36 characters per line; it only sizes the list and never
    // limits the line count.
    val lineList = ArrayList<Line>(text.length / 36)
    val tokenizer = LineTokenizer(text)
    var lastLineSeparator: LineEnding? = null
    val separators = HashSet<LineEnding>()
    while (!tokenizer.atEnd) {
      val start = tokenizer.offset
      val end = start + tokenizer.length
      lineList.add(Line(this, lineList.size, start, end))
      lastLineSeparator = tokenizer.lineSeparator
      if (lastLineSeparator != null) {
        separators.add(lastLineSeparator)
      }
      tokenizer.advance()
    }
    // Text ending in a separator gets a trailing empty line at text.length, so "a\n" yields two
    // lines; empty text yields none.
    if (lineList.size > 0 && lastLineSeparator != null) {
      lineList.add(Line(this, lineList.size, text.length, text.length))
    }

    lines = lineList
    // Null unless exactly one separator kind occurs; mixed or absent separators both give null.
    lineEnding = separators.singleOrNull()
    isEmpty = text.length == 0
  }

  internal fun getText(fromLine: Int, toLine: Int): CharSequence {
    require(fromLine >= 0)
    require(toLine <= lines.size)
    // The result runs from the first line's start to the end of line toLine - 1, so at least one
    // line is required.
    require(fromLine < toLine)
    return text.subSequence(lines[fromLine].start, lines[toLine - 1].end)
  }

  /**
   * Provides the text line with the given number.
   *
   * @param i - number of the line in the sequence of all text lines.
   * @return the text line, or an empty line at the end of the text if [i] is past the last line.
   */
  fun getLine(i: Int): Line {
    // Any index past the last line gives a fresh empty line at the end of the text, not an
    // exception.
    if (i >= lines.size) {
      return Line(this, i, text.length, text.length)
    }
    return lines[i]
  }

  internal fun getLineSafe(i: Int): Line? {
    if (i >= 0 && i < lines.size) {
      return lines[i]
    }

    return null
  }

  /**
   * Binary search over line spans; an offset equal to a line's end belongs to that line, and one
   * past every line maps to the last line.
   */
  fun offsetToLine(offset: Int): Int {
    if (lines.isEmpty()) return 0

    var min = 0
    var max = lines.size - 1

    while (min <= max) {
      val mid = (min + max).ushr(1)
      val midVal = lines[mid]
      if (midVal.end < offset) {
        min = mid + 1
      }
      else if (offset < midVal.start) {
        max = mid - 1
      }
      else {
        return mid
      }
    }
    return lines.size - 1
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FileText) return false

    return this.text == other.text
  }

  override fun hashCode(): Int {
    return this.text.hashCode()
  }

  companion object {
    val empty = FileText("")
  }
}
