/*
 * Records startup timing milestones as usage-statistics events. Each EventType value maps to an
 * event registered in one counter group. reportOnce sends that event with the time since JVM
 * start, the start type and the ship count, then writes the same values to the log. It wraps this
 * work in DoOnce.doOnce, keyed by the milestone name. captureContext and runningShipsCount read
 * the current coroutine context, so they must run inside a coroutine whose context holds a
 * ShipScope.
 */
package fleet.frontend.reporting

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.common.logVararg
import fleet.dock.api.ShipScope
import fleet.dock.connectors.fus.FieldValue
import fleet.util.DoOnce
import fleet.util.logging.KLoggers
import java.lang.management.ManagementFactory
import kotlin.coroutines.coroutineContext

object PerformanceReports {

  private val logger = KLoggers.logger(PerformanceReports::class)
  internal val EventGroup = EventLogGroup("startup-performance", 2, EventLogGroup.Type.COUNTER)
  private val TimeSinceStartField = EventFields.Long("time_since_jvm_start", "time since JVM start (via MXBean)")
  private val StartTypeField = EventFields.Enum<StartType>("start_type", "how the app was started")
  private val ShipsCountField = EventFields.Int("ships_count", "number of ships in the dock")

  /**
   * Every registered event uses this one descriptor, so all milestone events share the same
   * three-field schema.
   */
  object FieldsDescriptor : FieldListDescription() {
    init {
      field(TimeSinceStartField)
      field(StartTypeField)
      field(ShipsCountField)
    }
  }

  private val EditorRestoredEvent = EventGroup.registerEvent("editor.restored", { FieldsDescriptor }, description = "Shows time to first _recovered_ editor")


  private val HighlightingInRestoredEditorEvent = EventGroup.registerEvent("highlighting.restored", { FieldsDescriptor },
    description = "Shows time to highlighted text in the first _recovered_ editor"
  )


  private val SmartModeStartingEvent = EventGroup.registerEvent("smart.mode.starting", { FieldsDescriptor },
    description = "Shows time to the moment backend is launched (executable)"
  )

  private val SmartModeStartedEvent = EventGroup.registerEvent("smart.mode.started", { FieldsDescriptor },
    description = "Shows time to the moment backend has started and ready to serve"
  )

  private val WelcomeScreenShownEvent = EventGroup.registerEvent("welcome.screen.shown", { FieldsDescriptor },
    description = "Shows time to welcome screen drawn"
  )

  enum class EventType(val fusEvent: VarargEventId<FieldsDescriptor>) {
    FirstEditor(EditorRestoredEvent),
    HighlightingArrived(HighlightingInRestoredEditorEvent),
    SmartModeStarting(SmartModeStartingEvent),
    SmartModeStarted(SmartModeStartedEvent),
    WelcomeScreenShown(WelcomeScreenShownEvent)
    ;
  }

  enum class StartType {
    Cold, Hot
  }

  enum class RecoveryType {
    Automatic, Manual
  }

  /**
   * Subtracts the JVM start timestamp from wall-clock time, both in milliseconds; for example, a
   * start at 1000 and a current time of 3500 give 2500.
   */
  private fun timeSinceAppStart(): Long =
    System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().startTime

  data class StartupReportContext(
    val startType: StartType,
    val recoveryType: RecoveryType,
    val runningShipsCount: Int
  )

  fun reportOnce(event: EventType, startType: StartType, runningShipsCount: Int) {
    /**
     * The enum constant name is the key, so the key is the same for each call with a given
     * milestone, whatever startType or ship count is passed.
     */
    DoOnce.doOnce(event.name) {
      event.fusEvent.logVararg(
        FieldValue(TimeSinceStartField, timeSinceAppStart()),
        FieldValue(StartTypeField, startType),
        FieldValue(ShipsCountField, runningShipsCount)
      )

      // timeSinceAppStart is called again here, so the logged time can be slightly later than the
      // value sent in the event.
      logger.warn {
        "--- Performance (${event.name}) ---\n" +
        "  TimeSinceStart: ${timeSinceAppStart()}\n" +
        "  Start type: $startType\n" +
        "  Running ships: $runningShipsCount"
      }
    }
  }

  suspend fun captureContext(): StartupReportContext {
    val shipsCount = runningShipsCount()
    // Exactly one running ship counts as Hot; zero ships or two or more count as Cold, so three
    // ships gives Cold.
    return StartupReportContext(
      startType = if (shipsCount == 1) StartType.Hot else StartType.Cold,
      recoveryType = coroutineContext.recoveryType(),
      runningShipsCount = shipsCount
    )
  }

  suspend fun runningShipsCount(): Int =
    coroutineContext[ShipScope]!!.ships.value.size
}
