/*
 * Declares the paste-history editor popup entity, adding a required list of strings to the
 * inherited editor popup attributes and identifying itself by a fixed popup key.
 */
package fleet.plugins.misc.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey

import com.jetbrains.rhizomedb.Required
import com.jetbrains.rhizomedb.impl.GeneratedRegistrar

import fleet.frontend.editor.components.EditorPopupEntity

@GeneratedRegistrar(PasteHistoryPopupEntityGeneratedRegistrar::class)
interface PasteHistoryPopupEntity : EditorPopupEntity {

  /**
   * Every paste-history popup reports the same constant key from the companion.
   */
  override val popupKey
    get() = PasteHistoryBufferKey

  @Required
  var lines: List<String>

  /**
   * The companion also serves as an EditorComponentKey for DocumentComponent.
   */
  companion object : EditorComponentKey<DocumentComponent> {
    const val PasteHistoryBufferKey: String = "paste-history-buffer"
  }
}
