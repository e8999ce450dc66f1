package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.language.LanguageDetector

/**
 * Registers a LanguageDetector with its priority (lower is asked first) in the database.
 */
data class LanguageDetectorEntity(override val eid: Int) : Entity {
  companion object : EntityType<LanguageDetectorEntity>(LanguageDetectorEntity::class, ::LanguageDetectorEntity) {
    val priorityAttr = requiredTransient<Int>("priority")
    val detectorAttr = requiredTransient<LanguageDetector>("detector")
  }

  val priority: Int by priorityAttr
  val detector: LanguageDetector by detectorAttr
}
