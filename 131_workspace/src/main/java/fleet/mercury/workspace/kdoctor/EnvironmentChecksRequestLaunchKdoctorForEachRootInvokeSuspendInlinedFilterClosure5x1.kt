/*
 * Filters a stream of file-system events: collecting it collects the upstream flow through a
 * RequestLaunchKdoctorFilterCollector, which forwards only matching events and may reset the
 * shared triggered flag.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

internal class EnvironmentChecksRequestLaunchKdoctorForEachRootInvokeSuspendInlinedFilterClosure5x1(
  private val thisUnsafeTransform: Flow<FsEvent>,
  private val rootAddr: FileAddress,
  private val config: KdoctorRequestConfig,
  private val triggered: AtomicReference<Boolean?>,
) : Flow<FsEvent> {
  /**
   * Each collection builds a new collector over the same triggered reference.
   */
  override suspend fun collect(collector: FlowCollector<FsEvent>) {
    thisUnsafeTransform.collect(
      RequestLaunchKdoctorFilterCollector(collector, rootAddr, config, triggered)
    )
  }
}
