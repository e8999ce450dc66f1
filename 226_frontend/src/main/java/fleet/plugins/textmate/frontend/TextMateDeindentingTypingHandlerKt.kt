/*
 * Provides helpers for the deindenting handler. They pull a TextMateIndenter out of a plain or
 * composite indenter, compute the desired indent string for the line containing an offset, and
 * read the language's TextMate indentation rules.
 */
package fleet.plugins.textmate.frontend

import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.text.textLineAtOffset
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.lang.CompositeIndenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.Indenter
import fleet.frontend.language.getLanguageId
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules

/**
 * A composite yields its first TextMate child; any other indenter, or null, gives null.
 */
internal fun Indenter?.asTextMateIndenter(): TextMateIndenter? = when (val textmateIndenter = this) {
  is TextMateIndenter -> textmateIndenter
  is CompositeIndenter -> textmateIndenter.childIndenters.filterIsInstance<TextMateIndenter>().firstOrNull()
  else -> {
    null
  }
}

internal fun desiredIndentAtOffset(offset: Long, document: MutableDocument, indenter: TextMateIndenter): String {
  // With the indenter setting off, the line's current leading whitespace is returned, so the
  // handler usually finds nothing to change.
  if (querySettingsKey(FleetFrontendSettingsKeys.enableIndenter).not()) {
    val line = document.text.view().textLineAtOffset(offset.toInt())
    return line.toString().takeWhile { it.isWhitespace() }
  }
  // ADJUST_EXISTING_LINE asks for the indent of the line already at offset; only the resulting
  // indent string is kept.
  return indenter.doIndent(
    offset = offset,
    text = document.text,
    path = document.getFileAddress(),
    editorConfig = document.getEditorConfig(),
    mode = IndentingMode.ADJUST_EXISTING_LINE).indent
}

/**
 * Null when the document has no language id or the language has no TextMate indentation rules.
 */
internal val MutableEditor.indentationRules: IndentationRules?
  get() = document.getLanguageId()?.getTextMateIndentationRules()
