package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentRetainerEntity

/**
 * One tab entity per keymap tab, holding only a link to the retainer of its document.
 */
data class KeymapTabEntity(override val eid: EID) : Entity {
  val documentRetainer: DocumentRetainerEntity by DocumentRetainerAttr

  companion object : EntityType<KeymapTabEntity>(KeymapTabEntity::class, ::KeymapTabEntity) {
    /**
     * Marked CASCADE_DELETE_BY, so deleting the referenced retainer also deletes this tab.
     */
    val DocumentRetainerAttr: Required<DocumentRetainerEntity> = requiredRef("documentRetainer", RefFlags.CASCADE_DELETE_BY)

    /**
     * Reads the bundled template fresh on each call; a missing resource fails with
     * IllegalArgumentException rather than returning empty bytes.
     */
    fun getUserKeymapTemplate(): ByteArray =
      KeymapTabEntity::class.java.getResourceAsStream("/default_user_keymap.json").let {
        requireNotNull(it) { "user keymap template is missing, distribution is corrupted" }
        it.use { stream -> stream.readAllBytes() }
      }

    /** [getUserKeymapTemplate] as a property: the bundled template, read anew on each access. */
    val userKeymapTemplate: ByteArray
      @JvmName("userKeymapTemplate") get() = getUserKeymapTemplate()
  }
}
