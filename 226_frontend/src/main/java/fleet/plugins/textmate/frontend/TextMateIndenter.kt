/*
 * Computes the indent string for a line of a file edited with TextMate indentation rules, using
 * the IndentationRules patterns and the editorconfig indent step. indent ignores the syntax tree
 * and passes to doIndent, which branches on the mode. On Enter, the new line copies the indent of
 * a reference line found by walking back over non-blank lines, plus one step if the line just
 * above asks for it. For an existing line, the reference indent is first converted to the local
 * step character and then shifted by a step count summed over the lines from the reference line to
 * the target. The only state kept between calls is the rules object and the logger.
 */
package fleet.plugins.textmate.frontend

import andel.text.Text
import andel.text.TextLines
import andel.text.textLines

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.makeIndent
import fleet.util.logging.KLoggers
import fleet.util.takeWhileInclusive

import org.jetbrains.plugins.textmate.language.preferences.IndentationRules

class TextMateIndenter(private val indentationRules: IndentationRules) : Indenter {
  private companion object {
    /**
     * Returned whenever a line must start at column 0 or no reference line can be found.
     */
    private val EMPTY_INDENT = Indent("")
    private val logger = KLoggers.logger(TextMateIndenter::class.java)
  }

  override fun indent(offset: Long,
                      root: SyntaxNode,
                      text: Text,
                      path: FileAddress?,
                      settings: TypingSettings,
                      mode: IndentingMode): Indent {
    // The root node is not used, so the indent depends only on the text, the path and the
    // editorconfig.
    return doIndent(offset, text, path, settings.editorConfigs, mode)
  }

  fun doIndent(offset: Long,
               text: Text,
               path: FileAddress?,
               editorConfig: EditorConfigs,
               mode: IndentingMode): Indent {
    // The when covers both modes, so a new IndentingMode value needs a branch here.
    return when (mode) {
      IndentingMode.ADJUST_ON_ENTER -> indentOnNewLine(offset, text, path, editorConfig)
      IndentingMode.ADJUST_EXISTING_LINE -> indentOnExistingLine(offset, text, path, editorConfig)
    }
  }

  private fun hasMoreThanIndentation(s: String): Boolean {
    // A line made only of spaces, tabs and newlines counts as blank, so such lines are skipped
    // when looking for a reference line.
    return s.isNotEmpty() && s.any { it !in listOf(' ', '\t', '\n') }
  }

  private fun indentOnNewLine(offset: Long,
                              text: Text,
                              path: FileAddress?,
                              editorConfig: EditorConfigs): Indent {
    // At offset 0 or below there is no line above to copy from.
    if (offset <= 0) {
      return EMPTY_INDENT
    }
    val lines = text.view().textLines(true)
    val lineNumber = lines.offsetToLineNumber(offset)
    if (lineNumber <= 0) {
      return EMPTY_INDENT
    }

    val previousLines = (lineNumber - 1 downTo 0).asSequence().map { lines[it].toString() }.filter { hasMoreThanIndentation(it) }
    // Walks upward over non-blank lines, taking those that match the unindented pattern and
    // stopping at the first that does not; that line becomes the reference. If no non-blank line
    // exists, the reference is empty.
    val referenceIndentLine = previousLines
      .takeWhileInclusive { matches(it, indentationRules.unIndentedLinePattern) }
      .lastOrNull() ?: ""
    val referenceIndent = getIndent(referenceIndentLine)
    val prevLine = lines[lineNumber - 1].toString()
    val step = makeIndent(editorConfig, path)
    // Only the line right above decides the extra step, even if it is blank. Example: reference
    // indent "  ", step "  ", previous line matches increaseIndentPattern, giving "    ".
    val indent = if (matches(prevLine, indentationRules.indentNextLinePattern) ||
                     matches(prevLine, indentationRules.increaseIndentPattern)) {
      referenceIndent + step
    } else referenceIndent
    return Indent(indent)
  }

  private fun indentOnExistingLine(offset: Long,
                                   text: Text,
                                   path: FileAddress?,
                                   editorConfig: EditorConfigs): Indent {
    if (offset < 0) {
      logger.warn { "Asked for reindentation on negative offset. Declined" }
      return EMPTY_INDENT
    }
    val lines = text.view().textLines(true)
    val lineNumber = lines.offsetToLineNumber(offset)
    val indentStep = makeIndent(editorConfig, path)
    val indentSize = editorConfig.indentSize(path)

    return when {
      matches(lines[lineNumber].toString(), indentationRules.unIndentedLinePattern) -> EMPTY_INDENT
      lineNumber == 0L -> indentExistingFirstLine(lines, indentStep, indentSize)
      else -> indentExistingArbitraryLine(lineNumber, lines, indentStep, indentSize)
    }
  }

  /**
   * Derives the indent of the target line from the nearest preceding non-blank reference line,
   * then adjusts it by the indentation rules matched on the lines between them.
   */
  private fun indentExistingArbitraryLine(targetLineNumber: Long, lines: TextLines,
                                          indentStep: String,
                                          indentSize: Int): Indent {
    require(targetLineNumber > 0L)
    val previousLines = (targetLineNumber - 1 downTo 0).asSequence().map { Pair(it, lines[it].toString()) }.filter {
      hasMoreThanIndentation(
        it.second)
    }
    val referenceIndentLineNumberAndContent = previousLines.takeWhileInclusive { matches(it.second, indentationRules.unIndentedLinePattern) }
      .lastOrNull()

    /**
     * If the line before the reference line matches the indent-next-line pattern, the reference line
     * carries that one-off extra indent, so one indent step is removed from it.
     */
    val startingLine: Long
    val referenceIndent: String
    if (referenceIndentLineNumberAndContent != null) {
      val (referenceIndentLineNumber, referenceIndentLineContent) = referenceIndentLineNumberAndContent
      // The line before the reference line is checked only when the reference line number is above
      // 0, so a reference line at 0 never loses a step this way.
      val referenceIndentLineMatchesNextIndentPattern = referenceIndentLineNumber.let {
        if (it > 0) it else null
      }?.let {
        matches(lines[it - 1].toString(), indentationRules.indentNextLinePattern)
      } ?: false
      // Converting before adding or removing steps lets dropLast count in step-sized units of one
      // character kind.
      val preliminaryIndent = translateIntoLocalIndent(getIndent(referenceIndentLineContent), indentStep, indentSize)
      referenceIndent = if (referenceIndentLineMatchesNextIndentPattern) {
        if (!preliminaryIndent.endsWith(indentStep)) {
          logger.warn { "The line $referenceIndentLineNumber indentation does not contain symbols defined in editorconfig as indenters. Can't deindent it." }
          ""
        }
        else {
          preliminaryIndent.dropLast(indentStep.length)
        }
      }
      else preliminaryIndent
      startingLine = referenceIndentLineNumber
    }
    else {
      startingLine = 0
      referenceIndent = ""
    }

    val accumulatedIndentDifferenceSteps = (startingLine..targetLineNumber).asSequence()
      .scan(0) { accumulatedDeltaIndent, currentLineNumber ->
        val currentLineContent = lines[currentLineNumber].toString()
        var counter = 0
        if (currentLineNumber == targetLineNumber - 1 && matches(currentLineContent, indentationRules.indentNextLinePattern))
          counter++
        if (currentLineNumber != targetLineNumber && matches(currentLineContent, indentationRules.increaseIndentPattern))
          counter++
        if (currentLineNumber != startingLine && matches(currentLineContent, indentationRules.decreaseIndentPattern))
          counter--
        accumulatedDeltaIndent + counter
      }.last()

    val indent = when {
      // Each negative step drops one step's length; with total -2 and step "    " eight characters
      // go, and a shorter indent becomes empty.
      accumulatedIndentDifferenceSteps < 0 -> referenceIndent.dropLast(indentStep.length * -1 * accumulatedIndentDifferenceSteps)
      accumulatedIndentDifferenceSteps > 0 -> referenceIndent + indentStep.repeat(accumulatedIndentDifferenceSteps)
      else -> referenceIndent
    }

    return Indent(indent)
  }

  private fun indentExistingFirstLine(lines: TextLines, indentStep: String, indentSize: Int): Indent {
    val lineContents = lines[0].toString()
    return Indent(translateIntoLocalIndent(getIndent(lineContents), indentStep, indentSize))
  }

  private fun translateIntoLocalIndent(indent: String, localIndentStep: String, indentSize: Int): String {
    // distinct().size == 1 also rejects an empty step, which first() below relies on.
    require(allSymbolsAreSame(localIndentStep))
    return when (localIndentStep.first()) {
      '\t' -> {
        val toReplace = " ".repeat(indentSize)
        // Runs of indentSize spaces become tabs, and reversing makes the grouping start from the
        // text end. Example: indentSize 4 and six spaces give two spaces then a tab.
        indent.reversed().replace(toReplace, localIndentStep, false).reversed()
      }
      else -> {
        // Each tab becomes one step, so "\t\t" with step "  " becomes four spaces.
        indent.replace("\t", localIndentStep, false)
      }
    }
  }

  /**
   * An empty string has no distinct characters and so yields false.
   */
  private fun allSymbolsAreSame(s: String): Boolean = s.toCharArray().distinct().size == 1
}
