/*
 * Change-transaction body that writes an already computed presentation onto a provided run config
 * when the transaction invokes it with its ChangeScope.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigPresentation

internal class RunStartProvidedRunConfigPresentationWorkerClosure5x1(
  private val providedConfig: ProvidedRunConfigEntity,
  private val presentation: RunConfigPresentation,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    providedConfig.presentation = presentation
  }
}
