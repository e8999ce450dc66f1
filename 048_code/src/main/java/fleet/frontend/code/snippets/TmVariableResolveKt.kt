/*
 * Builds a VariableResolver that turns a snippet variable's name into text taken from the editor's
 * document and caret, the file and workspace addresses, the clipboard, the system clock, a random
 * source or the language commenter. resolve maps the name to a TextMateVariable and dispatches
 * through one when to private helpers, and each helper reads its source at the moment of the call.
 * Unknown names and editors whose entity no longer exists yield null, as do helpers whose source
 * is missing, while a few helpers return an empty string instead.
 */
@file:JvmName("TmVariableResolveKt")

package fleet.frontend.code.snippets

import andel.editor.Caret
import andel.editor.substring
import andel.text.Text
import andel.text.textAroundOrNull
import andel.text.textLines

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.trimFileAddress
import fleet.frontend.lang.commenter.Commenter
import fleet.util.Random
import fleet.util.UID

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text

fun createTMVariableResolver(editor: EditorEntity,
                             caret: Caret,
                             honorCamelHumps: Boolean,
                             commenter: Commenter<*>?,
                             windowManager: WindowManager): VariableResolver =
  object : VariableResolver {
    override fun resolve(variable: Variable): String? {
      val varType = TextMateVariable.nullableValueOf(variable.name)
      // The existence check comes first, so a removed editor is never read, and an unknown name
      // stops at the null from nullableValueOf.
      return if (editor.exists()) varType?.let { resolve(it) } else null
    }

    private fun resolve(tmVariable: TextMateVariable) =
      when (tmVariable) {
        // Document text is fetched anew for each variable, so values reflect the text at
        // resolution time.
        TextMateVariable.TM_SELECTED_TEXT -> currentlySelectedText(editor.document.text, caret)
        TextMateVariable.TM_CURRENT_LINE -> currentLine(editor.document.text, caret)
        TextMateVariable.TM_CURRENT_WORD -> currentWord(editor.document.text, caret, honorCamelHumps)
        TextMateVariable.TM_LINE_INDEX -> currentLineIndex(editor.document.text, caret).toString()
        TextMateVariable.TM_LINE_NUMBER -> currentLineNumber(editor.document.text, caret).toString()
        TextMateVariable.TM_FILENAME -> filename(editor.document.locationFileAddress, true)
        TextMateVariable.TM_FILENAME_BASE -> filename(editor.document.locationFileAddress, false)
        TextMateVariable.TM_DIRECTORY -> directory(editor.document.locationFileAddress, false)
        TextMateVariable.TM_FILEPATH -> directory(editor.document.locationFileAddress, true)
        TextMateVariable.CLIPBOARD -> windowManager.clipboard.text
        TextMateVariable.RELATIVE_FILEPATH -> relativeFilePath(editor.document.locationFileAddress)
        TextMateVariable.WORKSPACE_NAME -> workspaceFolder(editor.document, true)
        TextMateVariable.WORKSPACE_FOLDER -> workspaceFolder(editor.document, false)
        TextMateVariable.CURRENT_YEAR -> dateTime("yyyy")
        TextMateVariable.CURRENT_YEAR_SHORT -> dateTime("yy")
        TextMateVariable.CURRENT_MONTH -> dateTime("MM")
        TextMateVariable.CURRENT_MONTH_NAME -> currentMonthName(false)
        TextMateVariable.CURRENT_MONTH_NAME_SHORT -> currentMonthName(true)
        TextMateVariable.CURRENT_DATE -> dateTime("dd")
        TextMateVariable.CURRENT_DAY_NAME -> currentDayName(false)
        TextMateVariable.CURRENT_DAY_NAME_SHORT -> currentDayName(true)
        TextMateVariable.CURRENT_HOUR -> dateTime("HH")
        TextMateVariable.CURRENT_MINUTE -> dateTime("mm")
        TextMateVariable.CURRENT_SECOND -> dateTime("ss")
        TextMateVariable.CURRENT_SECONDS_UNIX -> secondsSinceEpoch()
        TextMateVariable.RANDOM -> randomSixDigits(Base.Decimal)
        TextMateVariable.RANDOM_HEX -> randomSixDigits(Base.HEX)
        TextMateVariable.UUID -> UID.random().toString()
        TextMateVariable.BLOCK_COMMENT_START -> getComment(Comment.BLOCK_START, commenter)
        TextMateVariable.BLOCK_COMMENT_END -> getComment(Comment.BLOCK_END, commenter)
        TextMateVariable.LINE_COMMENT -> getComment(Comment.LINE, commenter)
      }
  }

/**
 * With no selection this gives an empty string, not null.
 */
private fun currentlySelectedText(text: Text, caret: Caret): String =
  if (caret.hasSelection()) text.substring(caret.selection) else ""

private fun currentLine(text: Text, caret: Caret): String {
  val currentLine = text.view().textLines().atCharOffset(caret.offset)
  return currentLine.toString()
}

private fun currentWord(text: Text, caret: Caret, honorCamelHumps: Boolean): String {
  val range = caret.textAroundOrNull(text, honorCamelHumps)
  return if (range != null) text.substring(range) else ""
}

/**
 * The index is zero-based: a caret on the first line gives 0, and currentLineNumber then gives 1.
 */
private fun currentLineIndex(text: Text, caret: Caret): Long {
  val currentLine = text.view().textLines().atCharOffset(caret.offset)
  return currentLine.lineNumber
}

private fun currentLineNumber(text: Text, caret: Caret): Long =
  currentLineIndex(text, caret) + 1

/**
 * Without extensions the name is cut at its first dot, so "a.test.kt" becomes "a" and ".gitignore"
 * becomes empty; a null address gives an empty string.
 */
private fun filename(fileAddress: FileAddress?, withExtensions: Boolean): String {
  val filename: String = fileAddress?.name ?: ""
  if (withExtensions) {
    return filename
  }
  return filename.takeWhile { it != '.' }
}

/**
 * A null address gives null; otherwise includingFile picks the file's own path or its parent.
 */
private fun directory(fileAddress: FileAddress?, includingFile: Boolean): String? {
  val fullPath = fileAddress?.path
  val refinedPath = if (includingFile) fullPath else fullPath?.parent()
  return refinedPath?.joinToString()
}

private fun relativeFilePath(fileAddress: FileAddress?): String =
  fileAddress?.trimFileAddress()?: ""

/**
 * Returns null when no workspace root entity is found for the document.
 */
private fun workspaceFolder(documentEntity: DocumentEntity, onlyName: Boolean): String? {
  val workspace = documentEntity.findWorkspaceRootEntity()
  if (onlyName) {
    return workspace?.dirAddress?.name
  }
  return workspace?.dirAddress?.path?.joinToString()
}

/**
 * Each call reads the clock on its own in the system default zone, so several date variables in
 * one snippet can straddle a minute or day boundary.
 */
private fun dateTime(patter: String): String {
  return LocalDateTime.now().format(DateTimeFormatter.ofPattern(patter))
}

/**
 * Uses the standalone full or abbreviated form in the default locale.
 */
private fun currentMonthName(shortName: Boolean): String {
  val textStyle = if (shortName) TextStyle.SHORT_STANDALONE else TextStyle.FULL_STANDALONE
  return LocalDateTime.now().month.getDisplayName(textStyle, Locale.getDefault())
}

private fun currentDayName(shortName: Boolean): String {
  val textStyle = if (shortName) TextStyle.SHORT_STANDALONE else TextStyle.FULL_STANDALONE
  return LocalDateTime.now().dayOfWeek.getDisplayName(textStyle, Locale.getDefault())
}

/**
 * Integer division drops the milliseconds, so 12999 ms gives 12.
 */
private fun secondsSinceEpoch(): String =
  (System.currentTimeMillis() / 1000).toString()

/**
 * Decimal draws from 0 to 999999 with no padding. HEX formats three random bytes as two uppercase
 * digits each, giving six characters, because %X prints a negative byte as unsigned.
 */
private fun randomSixDigits(base: Base): String =
  when (base) {
    Base.Decimal -> Random.nextInt(1000000).toString()
    Base.HEX -> Random.nextBytes(3).joinToString("") { "%02X".format(it) }
  }

/**
 * A null commenter gives null, and so does a null value for the requested property.
 */
private fun getComment(comment: Comment, commenter: Commenter<*>?): String? =
  when (comment) {
    Comment.BLOCK_START -> commenter?.blockCommentPrefix
    Comment.BLOCK_END -> commenter?.blockCommentSuffix
    Comment.LINE -> commenter?.lineCommentPrefix
  }
