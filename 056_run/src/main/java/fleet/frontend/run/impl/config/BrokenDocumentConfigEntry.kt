package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.impl.RunConfigDocumentEntity
import kotlinx.serialization.builtins.serializer

/**
 * A configuration of a run document that could not be parsed; only its name (if any) is known.
 */
data class BrokenDocumentConfigEntry(override val eid: EID) : Entity {
  val runDocument: RunConfigDocumentEntity by runDocumentAttr
  private val storedName: String? by nameAttr

  /** The configuration's name, empty when the broken entry has none. */
  val name: String get() = storedName ?: ""

  companion object : EntityType<BrokenDocumentConfigEntry>(BrokenDocumentConfigEntry::class, ::BrokenDocumentConfigEntry) {
    /** Deleting the run document deletes its broken entries too. */
    val runDocumentAttr: Required<RunConfigDocumentEntity> = requiredRef("runDocument", RefFlags.CASCADE_DELETE_BY)
    val nameAttr: Optional<String> = optionalValue("name", String.serializer())
  }
}
