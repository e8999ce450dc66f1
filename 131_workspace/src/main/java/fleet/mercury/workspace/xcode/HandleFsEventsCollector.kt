/*
 * Handles each synthetic file-system event by turning it into Xcode manipulation requests through
 * handleSingleEvent and sending any non-empty batch to the manipulator for this project root id.
 * Other exceptions are logged instead of thrown, so one failing event does not stop the flow's
 * collection, while cancellation still propagates.
 */
package fleet.mercury.workspace.xcode

import fleet.api.FileAttributes
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.SyntheticFsEvent
import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.protocol.MercuryXcodeManipulatorApi
import fleet.mercury.protocol.XcodeProjectModelApi

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.FlowCollector

private class HandleFsEventsCollector(
  private val getFileAttributes: suspend (ProtocolPath) -> FileAttributes,
  private val projectStructureService: XcodeProjectModelApi,
  private val id: ProjectRootId,
  private val projectRootEntity: SharedProjectRootEntity,
  private val manipulator: MercuryXcodeManipulatorApi,
) : FlowCollector<SyntheticFsEvent> {
  override suspend fun emit(value: SyntheticFsEvent) {
    try {
      // An empty request list returns early, so the manipulator is only called when there is work.
      val requests = handleSingleEvent(
        getFileAttributes,
        projectStructureService,
        id,
        projectRootEntity,
        value
      ).takeIf { it.isNotEmpty() } ?: return

      manipulator.processMultipleRequests(
        id,
        requests,
      )
    }
    catch (ce: CancellationException) {
      // Rethrown before the general Exception handler so coroutine cancellation is not swallowed
      // and logged as an error.
      throw ce
    }
    catch (e: Exception) {
      logger.error(e) {
        "Error while processing Xcode manipulation requests"
      }
    }
  }

}
