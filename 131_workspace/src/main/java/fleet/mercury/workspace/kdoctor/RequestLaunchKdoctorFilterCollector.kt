/*
 * Forwards only file-system events on the root's path or, for Android configs, on
 * local.properties; the latter also resets the shared triggered flag.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.FileAddress
import fleet.api.FsEvent
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

internal class RequestLaunchKdoctorFilterCollector<T>(
  private val downstream: FlowCollector<T>,
  private val rootAddr: FileAddress,
  private val config: KdoctorRequestConfig,
  private val triggered: AtomicReference<Boolean?>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast throws if an emitted value is not an FsEvent.
    val it = value as FsEvent
    // The root check comes first, so a root event never resets the flag; path segments join with
    // ", ", so ["app","local.properties"] gives "app, local.properties" and matches.
    val matches = if (it.path == rootAddr.path) {
      true
    } else if (config.android && it.path.joinToString().endsWith("local.properties")) {
      // a change to local.properties resets the triggered flag
      triggered.set(false)
      true
    } else {
      false
    }
    if (matches) {
      downstream.emit(value)
    }
  }
}
