package fleet.mercury.frontend.execution

import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.TaskType
import kotlin.reflect.KMutableProperty1

// Reference to the mutable RunConfigEntity.type property
internal object MercuryBuildBuildXcodeProjectActionRunConfigsWithFirstDestinationClosure1x1x1 :
  KMutableProperty1<RunConfigEntity, TaskType> by RunConfigEntity::type
