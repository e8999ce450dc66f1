/*
 * Holds the computed status-bar labels, with null meaning a label is hidden, plus the extension
 * and widget lists.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.StatusBarExtension
import fleet.frontend.editor.StatusBarWidget

data class StatusBarData(
  val lang: String?,
  val charset: String?,
  val lineEndings: String?,
  val extensions: List<StatusBarExtension>,
  val widgets: List<StatusBarWidget>,
)
