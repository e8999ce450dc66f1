package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.ContributionScope
import kotlin.experimental.ExperimentalTypeInference

fun ContributionScope.stateReporter(reporter: () -> StateReporter) {
  new(StateReportersEntity::class) {
    this.reporter = reporter()
  }
}

/**
 * A state reporter known by its group alone: the group's events are declared for the periodic
 * snapshot of the application, whose values are sent by whoever logs into that group.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("stateReporterOfGroup")
fun ContributionScope.stateReporter(group: () -> EventLogGroup) {
  stateReporter { GroupStateReporter(group) }
}

/** Its group is made when first asked for, not while the plugin loads: making it may read every setting's schema. */
private class GroupStateReporter(makeGroup: () -> EventLogGroup) : StateReporter {
  override val group: EventLogGroup by lazy(makeGroup)

  override val type: StateReporterType get() = StateReporterType.application

  override suspend fun report() {}
}

fun ContributionScope.customValidation(ruleId: String, validationRule: () -> ValidationRule) {
  // The rule is built immediately, before the entity is created, unlike eventLogGroup, which can
  // defer its factory.
  val value = validationRule.invoke()
  new(CustomValidationEntity::class) {
    this.ruleId = ruleId
    this.validationRule = value
  }
}

fun ContributionScope.eventLogGroup(group: () -> EventLogGroup, kind: FusApiKind, isDynamic: Boolean = false) {
  new(EventLogGroupEntity::class) {
    this.kind = kind
    // Dynamic groups call group() on every lookup; others call it at most once, on the first
    // lookup, and cache the result.
    this.groupFn = if (isDynamic) {
      group
    } else {
      // evaluate the group once and reuse it on later calls
      val lazyValue by lazy { group() };
      { lazyValue }
    }
  }
}

fun customValidatorsById(ruleId: String): List<ValidationRule> {
  return lookup(CustomValidationEntity::ruleId, ruleId)
    .map { it.validationRule }
}

fun stateReporters(): Set<StateReporter> {
  // Collecting into a HashSet drops duplicate reporters, so a reporter registered twice appears
  // once.
  return byEntityType(StateReportersEntity::class).mapTo(HashSet()) { it.reporter }
}

fun eventLogGroupsByKind(kind: FusApiKind): Set<EventLogGroup> {
  // Lookup reads the thread-bound database, so it must run inside a DbContext; groups are
  // deduplicated by equality.
  return lookup(EventLogGroupEntity::kind, kind)
    .mapTo(HashSet()) { it.groupFn() }
}
