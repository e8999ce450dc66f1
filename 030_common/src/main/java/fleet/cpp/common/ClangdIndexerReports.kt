/*
 * Registers a counter event group for the clangd indexer and reports crash counts through it.
 */
package fleet.cpp.common

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.log

object ClangdIndexerReports {
  val EventGroup = EventLogGroup("fleet.clangd.indexer", 1, EventLogGroup.Type.COUNTER)

  private val CrashCountField = EventFields.Int("num_crashes", "number of clangd indexer crashes")
  private val CrashedEvent: EventId1<Int> = EventGroup.registerEvent("crashed", CrashCountField)

  /**
   * Sends the given number to the log as the crashed event's integer field.
   */
  fun logCrash(numCrashes : Int) {
    log(CrashedEvent, numCrashes)
  }
}
