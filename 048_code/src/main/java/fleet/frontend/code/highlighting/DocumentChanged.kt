/*
 * Carries a document's new text together with its edit log.
 */
package fleet.frontend.code.highlighting

import andel.EditLog
import andel.text.Text

data class DocumentChanged(
  val newText: Text,
  val editLog: EditLog
)
