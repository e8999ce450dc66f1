/*
 * Returns the task type of a provided run config, the value its JoinPair matches on.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.protocol.run.TaskType

internal object RunStartProvidedRunConfigPresentationWorkerClosure2 : (ProvidedRunConfigEntity) -> TaskType {
  override fun invoke(providedConfig: ProvidedRunConfigEntity): TaskType = providedConfig.type
}
