/*
 * Returns the task type a presenter handles, the other side of that join.
 */
package fleet.workspace.run.impl

import fleet.protocol.run.TaskType

internal object RunStartProvidedRunConfigPresentationWorkerClosure3 : (ProvidedConfigPresenterEntity) -> TaskType {
  override fun invoke(presenter: ProvidedConfigPresenterEntity): TaskType = presenter.taskType
}
