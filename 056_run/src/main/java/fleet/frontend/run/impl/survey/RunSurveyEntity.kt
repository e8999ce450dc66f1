package fleet.frontend.run.impl.survey

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer

internal data class RunSurveyEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunSurveyEntity>(RunSurveyEntity::class, ::RunSurveyEntity) {
    val runUseCount = requiredValue("runUseCount", Int.serializer())

    val logger: KLogger = KLoggers.logger(RunSurveyEntity::class)
  }
}
