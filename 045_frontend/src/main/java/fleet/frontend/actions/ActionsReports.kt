/*
 * Records which actions ran, how and from where, and sends that record to FUS usage statistics.
 * Plugins add owner providers and reported-action ids through ContributionScope, and
 * registerActionsEvents installs the validators and event group. At invocation time rememberState
 * captures the trigger, language, toggle state, initiator, shortcut and an owner name reduced to a
 * reportable value or "3rd party". Later, reportInvocationToFus drops skipped triggers and actions
 * that are not allowed, adds the elapsed time and logs one invoked event. The shared reported
 * counter limits how many unregistered internal owners raise errors.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getEntityClass
import com.jetbrains.rhizomedb.getEntityType

import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.common.isInternalMode
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.ValidationRule
import fleet.dock.connectors.fus.logVararg
import fleet.frontend.actions.ActionsReports.ActionInvocationMethod
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.ACTION_MOUSE_BUTTONS
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.durationField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.identifierField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.invocationMethodField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.languageIdField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.ownerField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.shortcutField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.toggleStateField
import fleet.frontend.actions.ActionsReports.FieldsDescriptor.triggerField
import fleet.frontend.actions.ActionsReports.invokedEvent
import fleet.frontend.fus.ReportUtil
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.ContributionScope
import fleet.reporting.fus.api.FusApi
import fleet.util.AtomicRef
import fleet.util.logging.KLoggers

import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionOwnerData
import elnovia.model.ActionOwnerData.ActionOwner
import elnovia.model.ActionOwnerData.ActionOwnerName
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.core.Initiator
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.events.getShortName
import elnovia.windowManagement.api.modifierKeys

import kotlin.math.max
import kotlin.time.TimeSource

/**
 * Created lazily on first use and keyed by the ValidationRule class rather than this file.
 */
internal val logger by lazy { KLoggers.logger(ValidationRule::class) }

// How many more unregistered internal owners are still reported as errors
internal val reported = AtomicRef(4)

/**
 * Stores the provider function itself, so the owner list is read only when the entity's attribute
 * is used.
 */
fun ContributionScope.actionOwners(ownersProvider: () -> List<String>) {
  new_(ActionOwnersProviderEntity) {
    it[ActionOwnersProviderEntity.ownersProviderAttr] = ownersProvider
  }
}

/**
 * Unlike actionOwners, the provider is called right away and its list is stored on the entity.
 */
fun ContributionScope.reportedActions(actionsIdsProvider: () -> List<ActionId>) {
  new_(ReportedActionsEntity) {
    it[ReportedActionsEntity.actionsIdsAttr] = actionsIdsProvider()
  }
}

/**
 * Builds a fresh union over every ReportedActionsEntity on each call, merging duplicate ids; with
 * no such entities it is empty.
 */
fun reportedActions(): Set<ActionId> =
  ReportedActionsEntity.all().flatMapTo(HashSet()) { it.actionsIds }

/**
 * Yields null when the context carries no owner data, so the owner field is then omitted.
 */
fun reportedOwner(context: ActionContext): String? = context[CommonDataKeys.actionOwnerData]?.let(::reportedOwner)

private fun reportedOwner(ownerData: ActionOwnerData): String = when (ownerData) {
  is ActionOwnerName -> {
    // A rejected name becomes "3rd party"; this path does not draw down the reported counter.
    if (ActionOwnerValidator.isSafeToReport(ownerData.name)) ownerData.name else {
      if (ownerData.isAllowedToReport()) {
        if (isInternalMode())
          logger.error(Throwable("Action owner '$ownerData' was reported as string, but not registered. This is internal-mode-only error, please report it"))
      }
      "3rd party"
    }
  }
  is ActionOwner -> {
    // Entity owners are resolved by entity kind; any other owner object is logged as an error and
    // reported as "3rd party".
    when (val owner = ownerData.owner) {
      is ActionOwnerEntity -> reportedOwner(owner)
      else -> {
        logger.error(Throwable("Action owner must be an ActionOwnerEntity: '$ownerData'"))
        "3rd party"
      }
    }
  }
}

fun reportedOwner(owner: ActionOwnerEntity): String {
  // Picks a name by entity kind: view type id, dialog key, legacy class simple name or entity type
  // ident, with empty string as fallback.
  val ownerName = when (owner) {
    is ViewEntity<*> -> owner.viewType.id.id
    is DialogEntity<*> -> owner.key.id
    is LegacyEntity -> owner.getEntityClass().simpleName ?: ""
    else -> owner.getEntityType()?.ident ?: ""
  }
  return if (ActionOwnerValidator.isSafeToReport(ownerName)) ownerName else {
    // Only entity classes whose qualified name starts with "fleet" are treated as internal and can
    // raise the error.
    if (isInternalMode() && owner.getEntityClass().qualifiedName?.startsWith("fleet") == true) {
      // getAndUpdate returns the value before the decrement, floored at 0: starting from 4, calls
      // see 4, 3, 2 and 1 and log, and every later call sees 0 and stays silent.
      if (reported.getAndUpdate { max(it - 1, 0) } > 0) {
        logger.error(Throwable("Action owner '$ownerName' was reported, but not registered. This is internal-mode-only error, please report it"))
      }
    }
    "3rd party"
  }
}

/**
 * Captures enough information to later report the invocation of an action via FUS,
 * including its start time so that the execution duration can be reported as well.
 */
fun rememberState(identifier: ActionId, trigger: Trigger?, actionContext: ActionContext, tags: List<ActionTag>): RememberedState = RememberedState(
  startTime = TimeSource.Monotonic.markNow(),
  workspaceId = currentWorkspace()?.workspaceId?.uid,
  identifier = identifier,
  trigger = trigger,
  contextLanguageId = getContextLanguageId(actionContext),
  toggleState =
    if (!tags.contains(TOGGLE_ACTION_TAG)) null
    else if (tags.contains(TOGGLE_ENABLE_TAG)) "enable" else "disable",
  invocationMethod = toInvocationMethod(actionContext[CommonDataKeys.initiator]).id,
  chord = actionContext[CommonDataKeys.invocationEvent]?.chord,
  owner = reportedOwner(actionContext),
  tags = tags
)

// Triggers which won't be reported for FUS
private val SKIP_TRIGGERS: Set<Trigger> = setOf(CommonTrigger.KeyboardModifiersPressed)

private val Trigger.ident: String
  get() = when (this) {
    is CommonTrigger -> id
    is ActionId -> id
    else -> id
  }

/**
 * Reports the eventual invocation of an action via FUS
 */
fun reportInvocationToFus(fus: FusApi, remembered: RememberedState) {

  // skip unwanted triggers
  if (remembered.trigger in SKIP_TRIGGERS) return
  // skip unreported actions
  if (!remembered.identifier.isSafeToReportAction()) return

  // Measured from the mark taken in rememberState, so this spans from then until reporting,
  // truncated to whole milliseconds.
  val duration = remembered.startTime.elapsedNow().inWholeMilliseconds
  // Identifier and invocation method are always present; each other field is added only when its
  // value is non-null.
  val fields = buildList {
    add(FieldValue(identifierField, remembered.identifier.id))
    remembered.trigger?.let { add(FieldValue(triggerField, it.ident)) }
    remembered.contextLanguageId?.let { add(FieldValue(languageIdField, it)) }
    remembered.toggleState?.let { add(FieldValue(toggleStateField, it)) }
    add(FieldValue(invocationMethodField, remembered.invocationMethod))
    remembered.chord?.let { add(FieldValue(shortcutField, it.toFusChord())) }
    remembered.owner?.let { add(FieldValue(ownerField, it)) }
  }
  // Duration is appended last, and workspaceId may be null when no workspace was current.
  invokedEvent.logVararg(fus.eventLogger, remembered.workspaceId, *fields.plus(FieldValue(durationField, duration)).toTypedArray())
}

/**
 * The when covers every Initiator plus null, which maps to Unknown.
 */
private fun toInvocationMethod(initiator: Initiator?): ActionInvocationMethod = when (initiator) {
  null -> ActionInvocationMethod.Unknown
  Initiator.KeyboardEvent -> ActionInvocationMethod.Keyboard
  Initiator.MouseEvent, Initiator.PointerEvent -> ActionInvocationMethod.Mouse
  // Warns on each reactivity-initiated invocation that gets logged.
  Initiator.Reactivity -> ActionInvocationMethod.Reactivity.also { logger.warn { "Reactivity-invoked action is logged" } }
  Initiator.Accessibility -> ActionInvocationMethod.Accessibility
  Initiator.AppMenu -> ActionInvocationMethod.AppMenu
}

/**
 * Null when the context has no editor entity or the editor has no document.
 */
private fun getContextLanguageId(actionContext: ActionContext): String? =
  actionContext.getEditorEntity()?.document?.let { ReportUtil.getLanguageId(it) }

/**
 * Mapping chord e.g. [ctrl L, Q] to FUS chord
 */
private fun Chord.toFusChord(): List<String> = buildList {
  // For a two-input chord, the result is the modifiers and key of the first input, then ",", then
  // those of the second.
  for ((index, input) in inputs.withIndex()) {
    // Add a separator if the chord has more than just one input
    if (index != 0) add(",")
    // Modifier identifiers come before the key or button of the same input.
    addAll(input.modifiers.modifierKeys.map { it.identifier })
    when (input) {
      is Input.Keystroke -> input.key?.let { add(it.identifier) }
      is Input.MouseClick -> {
        val shortName = input.mouseButton.getShortName()
        // Buttons outside ACTION_MOUSE_BUTTONS collapse to "mouseX"; a keystroke with no key
        // contributes only modifiers.
        add(if (ACTION_MOUSE_BUTTONS.contains(shortName)) shortName else "mouseX")
      }
      else -> {}
    }
  }
}

internal fun ActionId.isSafeToReportAction(): Boolean {
  // Allowed when listed by a reportedActions provider, or when an ActionEntity with this id passes
  // isFromAllowedPlugin; no matching entity gives false.
  return (this in reportedActions()) || entity(ActionEntity.identifierAttr, this)?.let {
    ValidationRule.isFromAllowedPlugin(it)
  } ?: false
}

/**
 * Registers three custom validation rules and the ActionsReports event group for the Main FUS API.
 */
fun ContributionScope.registerActionsEvents() {
  customValidation(
    ActionTriggerValidator.RULE_ID,
    ::ActionTriggerValidator
  )
  customValidation(
    ActionIdValidator.RULE_ID,
    ::ActionIdValidator
  )
  // The owner rule is registered under a literal id, and its factory returns the single
  // ActionOwnerValidator object.
  customValidation(
    "fleet.actions.owners",
    { ActionOwnerValidator }
  )
  eventLogGroup(
    ActionsReports::EventGroup,
    FusApiKind.Main
  )
}
