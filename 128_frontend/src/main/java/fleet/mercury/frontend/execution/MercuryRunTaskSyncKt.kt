/*
 * Keeps Mercury run configurations in step with the MercuryRunApi service by starting two
 * independent workers in the contribution scope. One worker passes a closure to
 * launchOnEachService for MercuryRunApi. The other worker reacts to document-based run configs.
 * For each config whose type is supported and that resolves to an "intellij" project root, it
 * launches durable per-config work. That work carries the config, the plugin scope and the root
 * id.
 */
package fleet.mercury.frontend.execution

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.launchOnEachService
import fleet.common.fs.lookupProjectRoot
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.rpc.client.durable

/**
 * Only configs with one of these six task types pass the filter; configs of any other type are
 * never synced.
 */
internal val supportedTaskTypes = setOf(
  XcodeAppRunTask.TYPE,
  XcodeTestRunTask.TYPE,
  AndroidAppRunTask.TYPE,
  AndroidInstrumentedTestRunTask.TYPE,
  MercuryAppRunTask.TYPE,
  MercuryTestRunTask.TYPE,
)

fun ContributionScope.syncRunConfigurations(pluginScope: PluginScope) {
    worker {
      launchOnEachService(MercuryRunApi, MercuryRunTaskSyncSyncRunConfigurationsClosure1x1())
    }
    worker {
      syncDocumentBasedRunConfigurations(pluginScope)
    }
  }

private suspend fun syncDocumentBasedRunConfigurations(pluginScope: PluginScope) {
  fleet.kernel.rete.each(DocumentBasedRunConfigEntity::class)
    .filter {
      it.type in supportedTaskTypes
    }
    .mapNotNull {
      // Configs without a resolvable project root are dropped here, so the launched work always
      // has a non-null id.
      val id = it.intellijProjectRootEntity()?.id ?: return@mapNotNull null
      id to it
    }
    .launchOnEach { (id, runConfig) ->
      val body = MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1(runConfig, pluginScope, id)
      durable(body)
    }
}

/**
 * Returns null when there is no single shared project root or it has no file address; otherwise
 * looks the root up with the "intellij" key.
 */
internal fun RunConfigEntity.intellijProjectRootEntity(): SharedProjectRootEntity? {
  return singleSharedProjectRoot()?.fileAddress?.let {
    lookupProjectRoot(it, "intellij")
  }
}
