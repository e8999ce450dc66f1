/*
 * Gives the entity popup behaviour. Every instance reports the same fixed popup key, and closing
 * goes through EditorPopupEntity.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.editor.components.EditorPopupEntity

import elnovia.model.UniqueDataKey

interface AltEnterPopupEntity : EditorPopupEntity, AltEnterEntity {
  override val popupKey: String get() = PopupKey

  /**
   * Only EditorPopupEntity's close runs here; any close that AltEnterEntity defines is not called.
   */
  override fun close(changeScope: ChangeScope) {
    super<EditorPopupEntity>.close(changeScope)
  }

  companion object {
    private const val PopupKey: String = "quickFixes"

    val TestingOptimisationFixName: UniqueDataKey<String> = UniqueDataKey<String>("alt-enter/test/fix-name")
  }
}
