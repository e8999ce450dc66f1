/*
 * Declares the usage-statistics schema for run configurations: one state group whose single event
 * reports how many configurations a project has and which types they are, and one counter group
 * whose events trace the configurations popup, lookup, creation, editing, deletion and task start
 * and finish. Field descriptors are built first and passed to registerEvent, so each event's
 * payload is the fields listed there, in that order. Callers log through the internal event
 * values, and the config-type string is checked against the task type ids gathered by rcTypes.
 */
package fleet.frontend.run.impl

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription

import fleet.frontend.fus.ReportUtil
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.reportedTaskTypes
import fleet.frontend.run.api.runTaskTypes

import kotlinx.serialization.Serializable

import kotlin.math.min

object RunConfigReports {

    private val RunConfigsNumField = EventFields.Int("run_configs_count", description = "number of run configs in the project")

    /**
     * Allowed values come from a lambda rather than a fixed list, so the set follows whatever
     * runTaskTypes and reportedTaskTypes return; the same field is reused by the state list
     * entries and by both task events.
     */
    private val TypeField = ReportUtil.StringFieldValidatedByAllowedValues("type", description = "run config type") { rcTypes() }

    private val RunConfigSource = EventFields.Enum<ConfigurationSource>("config_source", description = "source of the run configuration")

    /**
     * Describes one entry of the RunConfigTypesField object list: the type, source and percentage
     * for a single config type.
     */
    object RunConfigTypeFields : FieldListDescription() {
        var typeField by field(TypeField)
        var runConfigSource by field(RunConfigSource)
        var percentageField by field(PercentageField)
    }

    private val PercentageField = EventFields.Int("percentage", description = "% of run configs in the project")

    /**
     * Each list item is described by RunConfigTypeFields, which is supplied through a lambda.
     */
    internal val RunConfigTypesField = EventFields.ObjectList("fileTypes", { RunConfigTypeFields }, "types of configs in the project (type, %)")

    internal val StateEventGroup = EventLogGroup("fleet.executions.state", 22, EventLogGroup.Type.STATE, description = "Run Configurations Overview")

    /**
     * The payload order is the configuration count, then the per-type list.
     */
    internal val StateEvent = StateEventGroup.registerEvent(
        "run_configs_state",
        RunConfigsNumField,
        RunConfigTypesField
    )

    internal val CounterEventGroup = EventLogGroup("fleet.executions", 24, EventLogGroup.Type.COUNTER, "Run Configurations Usage")

    internal val WindowOpenedEvent = CounterEventGroup.registerEvent(
        "window_opened",
        description = "run configurations popup is shown"
    )

    private val SearchStringLenField = EventFields.Int("query_length", description = "number of chars in the query")

    internal val LookupStartedEvent = CounterEventGroup.registerEvent(
        "lookup_started",
        SearchStringLenField,
        description = "run configs lookup started"
    )

    private val ResultsCountField = EventFields.Int("lookup_res_count", description = "number of matching configs")

    internal val LookupResultsEvent = CounterEventGroup.registerEvent(
        "lookup_results",
        ResultsCountField,
        description = "run configs lookup results available"
    )

    internal val ConfigSelectedEvent = CounterEventGroup.registerEvent(
        "config_selected",
        description = "run configuration was chosen in the run configs list"
    )

    internal val ConfigCopyEditedEvent = CounterEventGroup.registerEvent(
        "config_duplicated",
        description = "run configuration was edited as copy from UI"
    )

    private val CreationStepField = EventFields.Enum<ConfigCreationStep>("creation_step", description = "step kind")

    internal val ConfigCreationEvent = CounterEventGroup.registerEvent(
        "config_created",
        CreationStepField,
        description = "run configuration creation"
    )

    internal val ConfigEditedEvent = CounterEventGroup.registerEvent(
        "config_edited",
        description = "navigating to run configuration source from UI"
    )

    internal val ConfigDeletedEvent = CounterEventGroup.registerEvent(
        "config_deleted",
        description = "run configuration was deleted from UI"
    )

    private val IsDebugField = EventFields.Boolean("is_debug", description = "whether run configuration was run in debug mode or not")

    private val RunOriginField = EventFields.Enum<RunOrigin>("origin", description = "how the configuration was executed")

    /**
     * Reuses TypeField, so the type reported for a started task must be one of the ids from
     * rcTypes.
     */
    internal val TaskStartedEvent = CounterEventGroup.registerEvent(
        "task_started",
        IsDebugField,
        RunOriginField,
        TypeField,
        description = "run task is started"
    )


    private val FinishTypeField = EventFields.Enum<RunConfigurationFinishType>("finish_type", description = "configuration termination type")

    private val DurationField = EventFields.Long("total_duration_ms", description = "duration in ms")

    /**
     * The duration is a Long in milliseconds, paired with the finish type and the same validated
     * type field as the start event.
     */
    internal val TaskFinishedEvent = CounterEventGroup.registerEvent(
        "task_finished",
        FinishTypeField,
        DurationField,
        TypeField,
        description = "run task is finished"
    )

    /**
     * Caps the count at 100 so that large projects cannot be told apart: 250 gives 100 and 7 gives
     * 7, while zero and negative values pass through unchanged.
     */
    internal fun anonymizeConfigsNum(size: Int): Int {
        return min(size, 100)
    }

    /**
     * Its constants are the values accepted by FinishTypeField; UNKNOWN is an ordinary member
     * here, not a default that this code picks.
     */
    enum class RunConfigurationFinishType {
        UNKNOWN,
        FAILED_TO_START,
        STOPPED,
        SUCCEED,
        FAILED
    }

    @Serializable
    enum class ConfigCreationStep {
        CREATE_CONFIG_INVOKED,
        CONFIG_ROOT_SELECTION,
        CREATED
    }

    /**
     * Supplies the values for RunConfigSource in each entry of the type list.
     */
    enum class ConfigurationSource {
        Backend,
        RunJson
    }

    /**
     * Joins both type lists and then maps them to ids, so an id present in both lists is kept
     * twice, and an empty result leaves the type field with no allowed values.
     */
    private fun rcTypes(): List<String> {
        return (runTaskTypes() + reportedTaskTypes()).map { it.id }
    }

    // The same values under the names that callers use.
    @get:JvmName("stateEventGroup") internal val stateEventGroup get() = StateEventGroup
    @get:JvmName("stateEvent") internal val stateEvent get() = StateEvent
    @get:JvmName("runConfigTypesField") internal val runConfigTypesField get() = RunConfigTypesField
    @get:JvmName("lookupStartedEvent") internal val lookupStartedEvent get() = LookupStartedEvent
    @get:JvmName("lookupResultsEvent") internal val lookupResultsEvent get() = LookupResultsEvent
    @get:JvmName("configSelectedEvent") internal val configSelectedEvent get() = ConfigSelectedEvent
    @get:JvmName("configCreationEvent") internal val configCreationEvent get() = ConfigCreationEvent
    @get:JvmName("configEditedEvent") internal val configEditedEvent get() = ConfigEditedEvent
    @get:JvmName("configDeletedEvent") internal val configDeletedEvent get() = ConfigDeletedEvent
    @get:JvmName("taskStartedEvent") internal val taskStartedEvent get() = TaskStartedEvent
    @get:JvmName("taskFinishedEvent") internal val taskFinishedEvent get() = TaskFinishedEvent
}
