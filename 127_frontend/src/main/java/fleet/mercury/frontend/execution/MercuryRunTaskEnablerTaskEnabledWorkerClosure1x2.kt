/*
 * Maps a run configuration to a triple of its Mercury project root, the registered Mercury run API
 * and the configuration itself, so later steps receive all three together.
 */
package fleet.mercury.frontend.execution

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.topology.all
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.mercury.protocol.MercuryRunApi
import fleet.util.singleOrNullOrThrow

internal object MercuryRunTaskEnablerTaskEnabledWorkerClosure1x2 : (RunConfigEntity) -> Triple<SharedProjectRootEntity?, MercuryRunApi?, RunConfigEntity> {
  override fun invoke(runConfig: RunConfigEntity): Triple<SharedProjectRootEntity?, MercuryRunApi?, RunConfigEntity> {
    val projectRoot = runConfig.singleSharedProjectRoot()
    // The result is null when there is no shared project root, when it has no file address, or
    // when no Mercury root matches that address.
    val mercuryProjectRoot = projectRoot?.fileAddress?.let { lookupMercuryProjectRoot(it) }
    val mercuryRunApi = all(MercuryRunApi).singleOrNullOrThrow()?.api
    return Triple(mercuryProjectRoot, mercuryRunApi, runConfig)
  }
}
