package fleet.frontend.run.impl

import fleet.common.document.DocumentEntity
import fleet.common.run.api.RunConfigEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * For each upstream triple, sends one or two items into the channel: a null placeholder first if
 * the lookup is slow, then the "Current File" entry or null.
 */
internal class GotoRunProviderSearchCurrentFileFlowClosure1x2(
  private val channelScope: ProducerScope<GotoRunItem.Good?>,
  private val provider: GotoRunProvider,
) : suspend (CoroutineScope, Triple<DocumentEntity?, Long?, Boolean?>?) -> Unit {
  override suspend fun invoke(
    collectScope: CoroutineScope,
    triple: Triple<DocumentEntity?, Long?, Boolean?>?,
  ) {
    // Started before the timeout so the lookup keeps running after the 500ms wait gives up; a null
    // triple or document yields null.
    val configJob = collectScope.async {
      triple?.first?.let { currentFileRunConfig(it) }
    }
    val value: RunConfigEntity? = withTimeoutOrNull(500) {
      // build "Current File" item if we are already done within the given 500ms,
      // otherwise we send a null item and only then compute "Current File" (which will appear later)
      configJob.await()
    } ?: run {
      // The placeholder goes out before waiting again, so consumers are not held up by a slow
      // lookup.
      channelScope.send(null)
      configJob.await()
    }

    channelScope.send(
      value?.let {
        GotoRunItem.Good(
          entity = it,
          pluginScope = provider.pluginScope,
          subtitle = "Run Current File",
        )
      }
    )
  }
}
