package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.editor.components.EditorPopupEntity

import elnovia.model.UniqueDataKey

data class AltEnterPopupEntity(override val eid: Int) : EditorPopupEntity, AltEnterEntity {
  override val popupKey: String get() = PopupKey

  override fun close(changeScope: ChangeScope) {
    // Both supertypes may declare close, so the popup's version is named explicitly.
    super<EditorPopupEntity>.close(changeScope)
  }

  companion object : EntityType<AltEnterPopupEntity>(AltEnterPopupEntity::class, ::AltEnterPopupEntity, EditorPopupEntity, AltEnterEntity) {
    /**
     * Returned as popupKey for every instance, so all alt-enter popups share one key.
     */
    private const val PopupKey = "quickFixes"

    val testingOptimisationFixName: UniqueDataKey<String> = UniqueDataKey("alt-enter/test/fix-name")
  }
}
