/*
 * Turns a joined config and presenter pair into the config paired with its presentation by
 * applying the presenter's function to the config. A null result drops the pair, so configs the
 * presenter declines get no presentation.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigPresentation
import fleet.kernel.rete.JoinPair
import fleet.protocol.run.TaskType

internal object RunStartProvidedRunConfigPresentationWorkerClosure4 : (JoinPair<ProvidedRunConfigEntity, ProvidedConfigPresenterEntity, TaskType>) -> Pair<ProvidedRunConfigEntity, RunConfigPresentation>? {
  override fun invoke(pair: JoinPair<ProvidedRunConfigEntity, ProvidedConfigPresenterEntity, TaskType>): Pair<ProvidedRunConfigEntity, RunConfigPresentation>? {
    val (providedConfig, presenter) = pair
    return presenter.f.invoke(providedConfig)?.let { providedConfig to it }
  }
}
