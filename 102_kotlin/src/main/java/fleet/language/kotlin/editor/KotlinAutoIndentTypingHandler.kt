package fleet.language.kotlin.editor

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.textLineAtOffset
import fleet.ast.getActualAST
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.desiredIndent
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.language.getLanguageId
import fleet.language.kotlin.KotlinScriptId
import fleet.language.kotlin.kotlinId

/**
 * A closing brace, bracket or parenthesis typed as the first character of a line of Kotlin code gives the line the
 * indent that the Kotlin indenter computes for it.
 */
class KotlinAutoIndentTypingHandler : TypingHandler() {
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean =
    typedChar in REINDENTING_CHARS && editor.document.getLanguageId().let { it == kotlinId || it == KotlinScriptId }

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    handleBasicTyping(caret, typedChar)
    if (caret.hasSelection() || !querySettingsKey(FleetFrontendSettingsKeys.enableIndenter)) return
    val text = document.text
    if (caret.offset < 0 || caret.offset >= text.charCount) return
    val line = text.view().textLineAtOffset(caret.offset.toInt())
    val lineText = line.toString()
    val currentIndent = lineText.takeWhile { it == ' ' || it == '\t' }
    // Only a line that starts with the typed character is reindented.
    if (line.fromChar + currentIndent.length != caret.offset || lineText.getOrNull(currentIndent.length) != typedChar) return
    val ast = getActualAST() ?: return
    val indenter = getIndenter(document) ?: return
    val wanted = desiredIndent(line.fromChar, document, ast, document.getEditorConfig(), indenter, IndentingMode.ADJUST_EXISTING_LINE)
    if (wanted == currentIndent) return
    document.replaceRange(TextRange(line.fromChar, line.fromChar + currentIndent.length), wanted)
    commitEdits()
  }

  private companion object {
    val REINDENTING_CHARS: Set<Char> = setOf('}', ')', ']')
  }
}
