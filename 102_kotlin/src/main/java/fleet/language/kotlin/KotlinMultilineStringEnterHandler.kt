package fleet.language.kotlin

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.editor.moveCaret
import andel.operation.Operation
import andel.text.textLines
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.language.kotlin.navigator.KtCallExpressionNavigator
import fleet.language.kotlin.navigator.KtStringTemplateNavigator
import fleet.org.jetbrains.kotlin.KtNodeTypes
import java.util.concurrent.atomic.AtomicReference

/**
 * Enter inside a raw (`"""`) string: the new line gets the indent of the string's lines and, when the string is
 * trimmed with `trimMargin`, the margin character; a string that had one line gets a `trimIndent()` or
 * `trimMargin()` call.
 */
class KotlinMultilineStringEnterHandler : EnterHandler {
  private var wasInMultilineString: Boolean = false
  private var isInBrace: Boolean = false

  /** The spaces and tabs that stood after the caret before Enter; they go back after the new line's indent. */
  var whiteSpaceAfterCaret: String = ""
    private set

  override suspend fun TransientEditor.preprocessEnter() {
    wasInMultilineString = false
    isInBrace = false
    whiteSpaceAfterCaret = ""
    val root = getActualAST()?.root() ?: return
    val offset = currentCaret.offset
    val literal = findString(root, offset) ?: return
    if (!isMultiLine(literal)) return
    wasInMultilineString = true
    val text = document.text.toString()
    val caret = offset.toInt()
    whiteSpaceAfterCaret = text.substring(caret).takeWhile { it == ' ' || it == '\t' }
    if (whiteSpaceAfterCaret.isNotEmpty()) {
      document.edit(Operation.replaceAt(offset, whiteSpaceAfterCaret, "", document.text.charCount))
    }
    val after = document.text.toString()
    if (caret > 0 && caret < after.length && "${after[caret - 1]}${after[caret]}" in BRACE_PAIRS) {
      document.edit(Operation.insertAt(offset, "\n", document.text.charCount))
      moveCaret(offset)
      isInBrace = true
    }
  }

  override suspend fun TransientEditor.postProcessEnter() {
    if (!wasInMultilineString) return
    val editor = this
    val root = getActualAST()?.root() ?: return
    val offset = currentCaret.offset
    val literal = findString(root, offset) ?: return
    val hasTrimIndentCallInChain = hasTrimIndentCallInChain(literal)
    val marginChar = if (hasTrimIndentCallInChain) null else getMarginCharFromLiteral(literal)
    val settings = MultilineSettings(document)
    val caretOffset = AtomicReference<Long?>(offset)
    val lines = document.text.view().textLines()
    val caretLine = lines.atCharOffset(offset).lineNumber
    if (caretLine == 0L) return
    val prevLine = lines[caretLine - 1].asCharSequence().toString()
    val literalLines = literal.text.split('\n')

    if (literalLines.size == 2 || (literalLines.size == 3 && isInBrace)) {
      val shouldUseTrimIndent = hasTrimIndentCallInChain || (marginChar == null && literalLines.first().trim() == MULTILINE_QUOTE)
      val newMarginChar: Char? = if (shouldUseTrimIndent) null else (marginChar ?: DEFAULT_TRIM_MARGIN_CHAR)
      insertTrimCall(document, literal, if (shouldUseTrimIndent) null else newMarginChar)
      val prevIndent = settings.indentLength(prevLine)
      val indentSize = prevIndent + settings.marginIndent
      KotlinMultilineStringEnterHandlerPostProcessEnterClosure2(caretOffset, indentSize, newMarginChar, editor, settings).invoke()
      caretOffset.set(indentEnd(document, caretLine, settings, indentSize, newMarginChar))
      if (isInBrace) {
        val nextLineStart = document.text.view().textLines()[caretLine + 1].from
        forceIndent(nextLineStart, indentSize, newMarginChar, document, settings)
      }
    }
    else {
      val isPrevLineFirst = literal.startOffset >= lines[caretLine - 1].from
      val indentInPreviousLine = prevLine.takeWhile(KotlinMultilineStringEnterHandlerPostProcessEnterIndentInPreviousLineClosure).length
      val prefixStripped = if (isPrevLineFirst) "" else prevLine.substring(indentInPreviousLine)
      val nonBlankNotFirstLines = literalLines.drop(1).filter { it.isNotBlank() && it.trim() != MULTILINE_QUOTE }
      val marginCharToInsert = if (marginChar != null &&
                                   !prefixStripped.startsWith(marginChar) &&
                                   nonBlankNotFirstLines.isNotEmpty() &&
                                   nonBlankNotFirstLines.none { it.trimStart().startsWith(marginChar) }) {
        null
      }
      else {
        marginChar
      }
      val indentLength = if (isPrevLineFirst) settings.indentLength(prevLine) + settings.marginIndent
      else settings.indentLength(prevLine)
      KotlinMultilineStringEnterHandlerPostProcessEnterClosure3(caretOffset, indentLength, marginCharToInsert, editor, settings).invoke()
      caretOffset.set(indentEnd(document, caretLine, settings, indentLength, marginCharToInsert))
      val wsAfterMargin = if (marginCharToInsert != null && prefixStripped.startsWith(marginCharToInsert)) {
        prefixStripped.substring(1).takeWhile { it == ' ' || it == '\t' }
      }
      else {
        ""
      }
      KotlinMultilineStringEnterHandlerPostProcessEnterClosure4(editor, caretOffset, wsAfterMargin).invoke()
      caretOffset.set(caretOffset.get()!! + wsAfterMargin.length)
    }
    val caret = caretOffset.get()!!
    KotlinMultilineStringEnterHandlerPostProcessEnterClosure5(editor, caretOffset, this@KotlinMultilineStringEnterHandler).invoke()
    moveCaret(caret)
  }

  /** Where the indent (and margin character) that [forceIndent] gave line [line] ends. */
  private fun indentEnd(document: MutableDocument, line: Long, settings: MultilineSettings, indent: Int, marginChar: Char?): Long =
    document.text.view().textLines()[line].from + settings.getSmartSpaces(indent).length + (if (marginChar != null) 1 else 0)

  companion object {
    private const val DEFAULT_TRIM_MARGIN_CHAR = '|'
    private const val TRIM_INDENT_CALL = "trimIndent"
    private const val TRIM_MARGIN_CALL = "trimMargin"
    private const val MULTILINE_QUOTE = "\"\"\""
    private val BRACE_PAIRS = setOf("()", "[]", "{}")

    /** The string template around [offset], when the caret stands inside it (not before its opening quotes). */
    fun findString(root: SyntaxNode, offset: Long): SyntaxNode? {
      val leaf = root.leafByOffset(offset) ?: return null
      val literal = leaf.ancestors().firstOrNull { with(KtStringTemplateNavigator) { it.isKtStringTemplate() } } ?: return null
      return literal.takeIf { offset > it.startOffset && offset < it.endOffset }
    }

    fun isMultiLine(literal: SyntaxNode): Boolean = literal.text.startsWith(MULTILINE_QUOTE)

    /** The calls chained on [literal]: `"""…""".trimIndent().also(…)` gives `trimIndent()` then `also(…)`. */
    fun getLiteralCalls(literal: SyntaxNode): Sequence<KtCallExpressionNavigator> {
      val previous = AtomicReference<SyntaxNode?>(literal)
      return literal.ancestors().drop(1)
        .takeWhile(KotlinMultilineStringEnterHandlerCompanionGetLiteralCallsClosure(previous))
        .mapNotNull(KotlinMultilineStringEnterHandlerCompanionGetLiteralCallsClosure2)
    }

    private fun callName(call: KtCallExpressionNavigator): String? =
      call.node.firstChild()?.takeIf { it.type == KtNodeTypes.REFERENCE_EXPRESSION }?.text?.toString()

    fun hasTrimIndentCallInChain(literal: SyntaxNode): Boolean =
      getLiteralCalls(literal).any { callName(it) == TRIM_INDENT_CALL }

    /** The margin character of the `trimMargin` call chained on [literal]: its argument, `|` without one. */
    fun getMarginCharFromTrimMarginCallsInChain(literal: SyntaxNode): Char? {
      val call = getLiteralCalls(literal).firstOrNull { callName(it) == TRIM_MARGIN_CALL } ?: return null
      val argument = call.valueArguments.firstOrNull() ?: return DEFAULT_TRIM_MARGIN_CHAR
      val expression = argument.node.children()
                         .firstOrNull(KotlinMultilineStringEnterHandlerCompanionGetMarginCharFromTrimMarginCallsInChainArgumentExpressionClosure)
                       ?: return DEFAULT_TRIM_MARGIN_CHAR
      val content = expression.text.toString().removeSurrounding("\"")
      return content.singleOrNull() ?: DEFAULT_TRIM_MARGIN_CHAR
    }

    /** The margin character the lines of [literal] use: the one of its `trimMargin` call, else `|` when its lines start with it. */
    fun getMarginCharFromLiteral(literal: SyntaxNode): Char? {
      getMarginCharFromTrimMarginCallsInChain(literal)?.let { return it }
      val lines = literal.text.split('\n')
      if (lines.size <= 2) return null
      val middle = lines.subList(1, lines.size - 1).filter { it.isNotBlank() }
      return DEFAULT_TRIM_MARGIN_CHAR.takeIf { middle.isNotEmpty() && middle.all { it.trimStart().startsWith(DEFAULT_TRIM_MARGIN_CHAR) } }
    }

    private fun insertTrimCall(document: MutableDocument, literal: SyntaxNode, marginChar: Char?) {
      if (getLiteralCalls(literal).any { callName(it) == TRIM_INDENT_CALL || callName(it) == TRIM_MARGIN_CALL }) return
      val call = when (marginChar) {
        null -> ".$TRIM_INDENT_CALL()"
        DEFAULT_TRIM_MARGIN_CHAR -> ".$TRIM_MARGIN_CALL()"
        else -> ".$TRIM_MARGIN_CALL(\"$marginChar\")"
      }
      document.edit(Operation.insertAt(literal.endOffset, call, document.text.charCount))
    }

    /** Replaces the leading whitespace of the line of [offset] by an indent of [indent] columns and [marginChar]. */
    fun forceIndent(offset: Long, indent: Int, marginChar: Char?, document: MutableDocument, settings: MultilineSettings) {
      val line = document.text.view().textLines().atCharOffset(offset)
      val lineText = line.asCharSequence().toString()
      val wsPrefix = lineText.takeWhile { it == ' ' || it == '\t' }
      val newPrefix = settings.getSmartSpaces(indent) + (marginChar?.toString() ?: "")
      document.edit(Operation.replaceAt(line.from, wsPrefix, newPrefix, document.text.charCount))
    }

    /** How the lines of a raw string are indented in [document]: tabs or spaces, and the sizes. */
    class MultilineSettings(document: MutableDocument) {
      private val editorSettings = document.typingSettings.toIndentingEditorSettings(document.fileAddress)
      val useTabs: Boolean = editorSettings.usesTabs
      val tabSize: Int = editorSettings.tabSize
      val regularIndent: Int = editorSettings.indentSize
      val marginIndent: Int = regularIndent

      fun getSmartSpaces(count: Int): String =
        if (useTabs) "\t".repeat(count / tabSize) + " ".repeat(count % tabSize) else " ".repeat(count)

      fun indentLength(line: String): Int =
        if (useTabs) {
          val tabsCount = line.takeWhile(KotlinMultilineStringEnterHandlerCompanionMultilineSettingsIndentLengthTabsCountClosure).length
          tabsCount * tabSize + line.substring(tabsCount).takeWhile(KotlinMultilineStringEnterHandlerCompanionMultilineSettingsIndentLengthClosure).length
        }
        else {
          line.takeWhile(KotlinMultilineStringEnterHandlerCompanionMultilineSettingsIndentLengthClosure2).length
        }
    }
  }
}
