package fleet.frontend.keymap

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import fleet.api.FileAddress
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.ListSerializer

/**
 * Bump this version when the stored attributes below change shape.
 */
@Version("3")
data class KeymapEntity(override val eid: Int) : Entity {
  companion object : EntityType<KeymapEntity>(KeymapEntity::class, ::KeymapEntity) {
    val log: KLogger = KLoggers.logger(KeymapEntity::class)

    /**
     * Bindings are stored as one serialized list; a required value, so every entity must have one.
     */
    private val ShortcutsAttr = requiredValue("shortcuts", ListSerializer(KeymapBinding.serializer()))
    val shortcutsAttr
      get() = ShortcutsAttr

    /**
     * Optional, so lastCorrectDefaultPath is null until a path is recorded.
     */
    private val LastCorrectDefaultPathAttr = optionalValue("lastCorrectDefaultPath", FileAddress.serializer())
    val lastCorrectDefaultPathAttr
      get() = LastCorrectDefaultPathAttr
  }

  val shortcuts: List<KeymapBinding> by ShortcutsAttr
  val lastCorrectDefaultPath: FileAddress? by LastCorrectDefaultPathAttr
}
