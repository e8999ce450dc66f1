/*
 * Builds the presenter for an action that stops the current trace recording and opens its file.
 * While RecordingInProgress.current is null the action is hidden; otherwise its callback runs a
 * saga that stops the recording, resolves the trace file locally and navigates to it.
 */
package fleet.reporting.fahrplan.ui

import fleet.api.FileDescriptor
import fleet.common.fileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.fsd.getLocalFsServiceOrNull
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.tracing.DynamicTraceRecording
import kotlinx.coroutines.currentCoroutineContext
import elnovia.model.ActionBuilder
import elnovia.model.PerformScope
import elnovia.model.Presenter

internal class FahrplanExtensionStopRecordingActionClosure1x1(private val contributionScope : ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.required(FleetDataKeys.internalMode)

    return builder.dynamic {
      if (RecordingInProgress.current == null) {
        hidden = true
      }
      else {
        callback {
          contributionScope.contributorScope.saga {
            change(FahrplanExtensionStopRecordingActionClosure1x1x1x2x1x1)
            // The saga's coroutine context must hold a DynamicTraceRecording, or the non-null
            // assertion throws.
            val recording = currentCoroutineContext()[DynamicTraceRecording.Companion]!!
            // If stop yields no file, the saga ends with null and nothing is opened.
            val trFile = recording.stop() ?: return@saga null

            val localFsService = getLocalFsServiceOrNull() ?: return@saga null
            // getOrThrow rethrows when the path cannot be mapped to a local address.
            val localFileAddress = FileDescriptor.Address(localFsService.fileAddress(trFile.toString()).getOrThrow())

            navigate(localFileAddress, ShowOpts(window = lastFocusedWindow()))
          }
        }
      }
    }
  }
}
