/*
 * Holds the two bar-enabled flags plus the caret, text, editor, file address, language and media
 * type, each of which may be null. Data-class equality compares all eight fields.
 */
package fleet.frontend.ui.editor

import andel.editor.MultiCaret
import andel.text.Text

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.EditorEntity

data class EditorStatusBarData(
  val isNavigationBarEnabled: Boolean,
  val isStatusBarEnabled: Boolean,
  val caret: MultiCaret?,
  val text: Text?,
  val editor: EditorEntity?,
  val fileAddress: FileAddress?,
  val language: LanguageId?,
  val mediaType: MediaType?,
)
