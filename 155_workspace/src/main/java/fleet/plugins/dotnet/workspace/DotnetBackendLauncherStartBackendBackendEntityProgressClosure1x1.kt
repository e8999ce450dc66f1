package fleet.plugins.dotnet.workspace

import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity
import fleet.util.UID

internal object DotnetBackendLauncherStartBackendBackendEntityProgressClosure1x1 : (LaunchDotnetBackendProgressEntity) -> Unit {
  /**
   * Replaces any existing list with a single running, determinate progress; each call creates a
   * fresh random progress id.
   */
  override fun invoke(newShared: LaunchDotnetBackendProgressEntity) {
    newShared.progresses = listOf(
      BackendProgress(
        id = BackendProgressId(UID.random()),
        title = "Starting ReSharper service",
        text = "",
        longText = "",
        progressState = BackendProgressState.RUNNING,
        isIndeterminate = false,
        isCanceled = false,
        showNotification = null
      )
    )
  }
}
