/*
 * Declares the usage-statistics schema for run configurations in two event groups. The state group
 * has one event carrying the project's config count and a per-type list of type, source and
 * percentage. The counter group has events for the popup, lookups, selection, creation steps,
 * edits, deletion, and task start and finish. Most field definitions are private and shared
 * between events, while the events are internal so other code in the module logs through them. Two
 * helpers cap a config count and collect the run task type ids.
 */
package fleet.frontend.run.impl

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.FieldsValues
import com.jetbrains.fus.reporting.schema.ObjectListEventField
import fleet.frontend.fus.ReportUtil
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.reportedTaskTypes
import fleet.frontend.run.api.runTaskTypes
import kotlinx.serialization.Serializable
import kotlin.math.min

@Suppress(names = ["unused"])
object RunConfigReports {
  internal val StateEventGroup =
    EventLogGroup("fleet.executions.state", 21, EventLogGroup.Type.STATE, "Run Configurations Overview")

  private val RunConfigsNumField = EventFields.Int("run_configs_count", "number of run configs in the project")
  /**
   * The allowed values come from RunConfigReportsTypeFieldClosure. This one field is reused by the
   * per-type state list and by both task events, so all three accept the same set of type strings.
   */
  private val TypeField = ReportUtil.StringFieldValidatedByAllowedValues("type",
                                                                         "run config type",
                                                                         RunConfigReportsTypeFieldClosure)

  private val RunConfigSource = EventFields.Enum("config_source", ConfigurationSource::class.java, "source of the run configuration")

  /**
   * Each property delegates to field(...), so setting it fills the matching field of one entry in
   * the RunConfigTypesField list.
   */
  object RunConfigTypeFields : FieldListDescription() {
    var typeField: String? by field(TypeField)
    var runConfigSource: ConfigurationSource? by field(RunConfigSource)
    // As a nested object, RunConfigTypeFields is initialized on its first access, apart from the
    // top-to-bottom initialization of RunConfigReports' own properties, so PercentageField is read
    // at that point.
    var percentageField: Int? by field(PercentageField)
  }

  private val PercentageField = EventFields.Int("percentage", "% of run configs in the project")
  /**
   * Element fields are supplied by RunConfigReportsRunConfigTypesFieldClosure, and the list is
   * reported under the name fileTypes.
   */
  internal val RunConfigTypesField: ObjectListEventField<RunConfigTypeFields> = EventFields.ObjectList("fileTypes", RunConfigReportsRunConfigTypesFieldClosure, "types of configs in the project (type, %)")
  /**
   * The arguments are, in order, the config count and the list of per-type entries.
   */
  internal val StateEvent: EventId2<Int, List<FieldsValues>> = StateEventGroup.registerEvent("run_configs_state", RunConfigsNumField, RunConfigTypesField)

  internal val CounterEventGroup = EventLogGroup("fleet.executions", 23, EventLogGroup.Type.COUNTER, "Run Configurations Usage")
  internal val WindowOpenedEvent: EventId = CounterEventGroup.registerEvent("window_opened", "run configurations popup is shown")

  private val SearchStringLenField = EventFields.Int("query_length", "number of chars in the query")
  /**
   * Only the length of the query is recorded, never its text.
   */
  internal val LookupStartedEvent: EventId1<Int> = CounterEventGroup.registerEvent("lookup_started", SearchStringLenField, "run configs lookup started")
  private val ResultsCountField = EventFields.Int("lookup_res_count", "number of matching configs")
  internal val LookupResultsEvent: EventId1<Int> = CounterEventGroup.registerEvent("lookup_results", ResultsCountField, "run configs lookup results available")
  internal val ConfigSelectedEvent: EventId = CounterEventGroup.registerEvent("config_selected", "run configuration was chosen in the run configs list")
  internal val ConfigCopyEditedEvent: EventId = CounterEventGroup.registerEvent("config_duplicated", "run configuration was edited as copy from UI")

  @Serializable
  enum class ConfigCreationStep {
    CREATE_CONFIG_INVOKED,
    CONFIG_ROOT_SELECTION,
    CREATED
  }

  private val CreationStepField = EventFields.Enum("creation_step", ConfigCreationStep::class.java, "step kind")
  /**
   * One event id serves every creation step, and the step is told apart only by the creation_step
   * value.
   */
  internal val ConfigCreationEvent: EventId1<ConfigCreationStep> = CounterEventGroup.registerEvent("config_created", CreationStepField, "run configuration creation")
  internal val ConfigEditedEvent: EventId = CounterEventGroup.registerEvent("config_edited", "navigating to run configuration source from UI")
  internal val ConfigDeletedEvent: EventId = CounterEventGroup.registerEvent("config_deleted", "run configuration was deleted from UI")

  private val IsDebugField = EventFields.Boolean("is_debug", "whether run configuration was run in debug mode or not")
  private val RunOriginField = EventFields.Enum("origin", RunOrigin::class.java, "how the configuration was executed")
  /**
   * The arguments are, in order, the debug flag, the run origin and the type string, which must
   * pass TypeField's allowed-values check.
   */
  internal val TaskStartedEvent: EventId3<Boolean, RunOrigin, String> = CounterEventGroup.registerEvent("task_started",
                                                                                                        IsDebugField,
                                                                                                        RunOriginField,
                                                                                                        TypeField,
                                                                                                        "run task is started")

  private val FinishTypeField = EventFields.Enum("finish_type", RunConfigurationFinishType::class.java, "configuration termination type")
  private val DurationField = EventFields.Long("total_duration_ms", "duration in ms")
  /**
   * The arguments are, in order, how the task ended, its total duration in milliseconds and the
   * type string validated by TypeField.
   */
  internal val TaskFinishedEvent: EventId3<RunConfigurationFinishType, Long, String> = CounterEventGroup.registerEvent("task_finished",
                                                                                                                       FinishTypeField,
                                                                                                                       DurationField,
                                                                                                                       TypeField,
                                                                                                                       "run task is finished")

  enum class RunConfigurationFinishType {
    UNKNOWN,
    FAILED_TO_START,
    STOPPED,
    SUCCEED,
    FAILED
  }
  /**
   * Used through RunConfigSource to mark whether a type entry comes from the backend or from
   * RunJson.
   */
  enum class ConfigurationSource {
    Backend,
    RunJson
  }

  /**
   * Caps the reported count at 100, so 42 stays 42 and 250 becomes 100; values at or below 100,
   * negatives included, pass through unchanged.
   */
  internal fun anonymizeConfigsNum(size: Int): Int {
    return min(size, 100)
  }

  /**
   * Ids of runTaskTypes() come first, followed by those of reportedTaskTypes(). The list is
   * rebuilt on every call, so it reflects what both functions return at that moment.
   */
  internal fun rcTypes(): List<String> = (runTaskTypes() + reportedTaskTypes()).map {
    it.id
  }
}
