/*
 * Defines an editor popup entity that stores a list of text lines, with a popup key fixed to
 * "paste-history-buffer" for every instance.
 */
package fleet.plugins.misc.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey

import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.editor.components.EditorPopupEntity

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

internal data class PasteHistoryPopupEntity(override val eid: Int) : EditorPopupEntity {
  /**
   * The companion is both the entity type, built on EditorPopupEntity, and an editor component key
   * for DocumentComponent.
   */
  companion object : EntityType<PasteHistoryPopupEntity>(PasteHistoryPopupEntity::class, ::PasteHistoryPopupEntity, EditorPopupEntity),
                     EditorComponentKey<DocumentComponent> {
    const val PasteHistoryBufferKey = "paste-history-buffer"

    /**
     * Required attribute, so each entity must carry lines, serialized as a list of strings.
     */
    val LinesAttr = requiredValue("lines", ListSerializer(String.serializer()))
  }

  override val popupKey: String
    get() = PasteHistoryBufferKey

  var lines: List<String> by LinesAttr
}
