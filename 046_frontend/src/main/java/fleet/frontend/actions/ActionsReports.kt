/*
 * Records which action owners and action ids may be reported, and turns one action invocation into
 * a usage-statistics event. rememberState takes a snapshot when an action starts: a monotonic time
 * mark, workspace, trigger, context language, toggle state, invocation method, chord and an owner
 * name. reportInvocationToFus later reads that snapshot, drops skipped triggers and actions that
 * fail isSafeToReportAction, and logs the present fields plus the elapsed milliseconds. Owner
 * names fall back to "3rd party" unless ActionOwnerValidator accepts them, and
 * registerActionsEvents installs the validators and the event group.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass
import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.common.isInternalMode
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.compose.foundation.input.InputEvent
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.ValidationRule
import fleet.dock.connectors.fus.logVararg
import fleet.frontend.actions.ActionsReports.ActionInvocationMethod
import fleet.frontend.fus.ReportUtil
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.ContributionScope
import fleet.reporting.fus.api.FusApi
import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import kotlin.time.TimeSource
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionOwnerData
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.core.Initiator
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.events.getShortName

/**
 * Stores the provider function itself without calling it, so the owner list is read whenever the
 * entity's attribute is used.
 */
fun ContributionScope.actionOwners(ownersProvider: () -> List<String>) {
  new(ActionOwnersProviderEntity) {
    it[ActionOwnersProviderEntity.ownersProviderAttr] = ownersProvider
  }
}

/**
 * Unlike actionOwners, this calls the provider at once and stores the resulting list, so the ids
 * are fixed when the contribution runs.
 */
fun ContributionScope.reportedActions(actionsIdsProvider: () -> List<ActionId>) {
  new(ReportedActionsEntity) {
    it[ReportedActionsEntity.actionsIdsAttr] = actionsIdsProvider()
  }
}

/**
 * Merges the ids from every ReportedActionsEntity into one set, so an id contributed twice counts
 * once.
 */
fun reportedActions(): Set<ActionId> =
  ReportedActionsEntity.all().flatMapTo(HashSet()) { it.actionsIds }

/**
 * Returns null when the context has no owner data, and otherwise delegates to the private
 * overload.
 */
fun reportedOwner(context: ActionContext): String? =
  context[CommonDataKeys.actionOwnerData]?.let(::reportedOwner)

private fun reportedOwner(ownerData: ActionOwnerData): String =
  when (ownerData) {
    is ActionOwnerData.ActionOwner -> {
      val owner = ownerData.owner
      when (owner) {
        is ActionOwnerEntity -> reportedOwner(owner)
        else -> {
          // An owner that is not an ActionOwnerEntity is logged as an error and reported as "3rd
          // party".
          logger.error(Throwable("Action owner must be an ActionOwnerEntity: '$ownerData'"))
          "3rd party"
        }
      }
    }
    is ActionOwnerData.ActionOwnerName -> {
      val ownerName = ownerData.name
      // A plain name is reported as-is only if the validator accepts it. Otherwise the result is
      // "3rd party", and an error is logged only when the name is allowed to report and internal
      // mode is on.
      when {
        ActionOwnerValidator.isSafeToReport(ownerName) -> ownerName
        ownerData.isAllowedToReport() && (isInternalMode()) -> {
          logger.error(Throwable("Action owner '$ownerData' was reported as string, but not registered. This is internal-mode-only error, please report it"))
          "3rd party"
        }
        else -> "3rd party"
      }
    }
  }

fun reportedOwner(owner: ActionOwnerEntity): String {
  // View entities are named by their view type id, and other entities by their class simple name,
  // or an empty string if the class has none.
  val ownerName = when (owner) {
    is ViewEntity -> owner.viewType.id.id
    else -> owner.entityClass.simpleName.orEmpty()
  }
  return when {
    ActionOwnerValidator.isSafeToReport(ownerName) -> ownerName
    else -> {
      if (isInternalMode()) {
        val qualifiedName = owner.entityClass.qualifiedName ?: ""
        // The counter starts at 4 and is decremented only while it is positive. At most four such
        // errors are logged per process, and only for classes whose qualified name starts with
        // "fleet".
        if (qualifiedName.startsWith("fleet") && reported.getAndUpdate { if (it > 0) it - 1 else it } > 0) {
          logger.error(Throwable("Action owner '$ownerName' was reported, but not registered. This is internal-mode-only error, please report it"))
        }
      }

      "3rd party"
    }
  }
}

fun rememberState(
  identifier: ActionId,
  trigger: Trigger?,
  actionContext: ActionContext,
  tags: List<ActionTag>,
): RememberedState {
  // The duration later logged by reportInvocationToFus is measured from this mark.
  val startTime = TimeSource.Monotonic.markNow()
  val invocationEvent: InputEvent.KeymapChord? = actionContext[CommonDataKeys.invocationEvent]
  return RememberedState(
    startTime = startTime,
    workspaceId = currentWorkspace()?.workspaceId?.uid,
    identifier = identifier,
    trigger = trigger,
    contextLanguageId = getContextLanguageId(actionContext),
    toggleState = if (TOGGLE_ACTION_TAG in tags) {
      // Non-toggle actions get null. Toggle actions get "enable" when the enable tag is present
      // and "disable" otherwise.
      when (TOGGLE_ENABLE_TAG in tags) {
        true -> "enable"
        false -> "disable"
      }
    }
    else {
      null
    },
    invocationMethod = actionContext[CommonDataKeys.initiator].toInvocationMethod().id,
    chord = invocationEvent?.chord,
    owner = reportedOwner(actionContext),
    tags = tags
  )
}

/**
 * A trigger in this set makes reportInvocationToFus return without logging anything.
 */
private val SKIP_TRIGGERS: Set<Trigger> = setOf(
  CommonTrigger.KeyboardModifiersPressed,
)

private val Trigger.ident: String
  inline get() = when (this) {
    is CommonTrigger -> id
    is ActionId -> id
  }

fun reportInvocationToFus(fus: FusApi, remembered: RememberedState) {
  val trigger = remembered.trigger
  if (trigger in SKIP_TRIGGERS) {
    return
  }

  if (!remembered.identifier.isSafeToReportAction()) return

  val duration = remembered.startTime.elapsedNow().inWholeMilliseconds

  // The identifier and invocation method are always added. Trigger, language, toggle state,
  // shortcut and owner are added only when they are non-null.
  val fields = buildList {
    add(FieldValue(ActionsReports.FieldsDescriptor.identifierField, remembered.identifier.id))
    trigger?.let {
      add(FieldValue(ActionsReports.FieldsDescriptor.triggerField, trigger.ident))
    }
    remembered.contextLanguageId?.let { langId ->
      add(FieldValue(ActionsReports.FieldsDescriptor.languageIdField, langId))
    }
    remembered.toggleState?.let {
      add(FieldValue(ActionsReports.FieldsDescriptor.toggleStateField, it))
    }
    add(FieldValue(ActionsReports.FieldsDescriptor.invocationMethodField, remembered.invocationMethod))
    remembered.chord?.let {
      add(FieldValue(ActionsReports.FieldsDescriptor.shortcutField, it.toFusChord()))
    }
    remembered.owner?.let {
      add(FieldValue(ActionsReports.FieldsDescriptor.ownerField, it))
    }
  }

  // Duration is appended after the other fields, and workspaceId may be null.
  ActionsReports.invokedEvent.logVararg(fus.eventLogger, remembered.workspaceId, *(fields + FieldValue(ActionsReports.FieldsDescriptor.durationField, duration)).toTypedArray())
}

/**
 * A missing initiator maps to Unknown, and Reactivity-initiated actions also log a warning.
 */
private fun Initiator?.toInvocationMethod(): ActionInvocationMethod = when (this) {
  Initiator.Accessibility -> ActionInvocationMethod.Accessibility
  Initiator.KeyboardEvent -> ActionInvocationMethod.Keyboard
  Initiator.MouseEvent -> ActionInvocationMethod.Mouse
  null -> ActionInvocationMethod.Unknown
  Initiator.AppMenu -> ActionInvocationMethod.AppMenu
  Initiator.Reactivity -> {
    logger.warn { "Reactivity-invoked action is logged" }
    ActionInvocationMethod.Reactivity
  }
}

private fun getContextLanguageId(actionContext: ActionContext): String? {
  val editorEntity = getEditorEntity(actionContext)
  // Returns null when the context has no editor entity or the editor has no document.
  val document = editorEntity?.document ?: return null
  return ReportUtil.getLanguageId(document)
}

/**
 * Each input adds its modifier values, then its key identifier or mouse button name, with ","
 * between inputs. For a two-input chord the layout is modifiers, key, ",", modifiers, key. A
 * keystroke whose key is null adds only its modifiers.
 */
private fun Chord.toFusChord(): List<String> = buildList {
  for ((idx, input) in inputs.withIndex()) {
    when {
      idx != 0 -> add(",")
    }
    addAll(input.modifiers.modifierKeys.map { it.value })
    val action = when (input) {
      is Input.Keystroke -> {
        input.key?.identifier
      }
      is Input.MouseClick -> {
        // Mouse buttons outside ACTION_MOUSE_BUTTONS are collapsed to "mouseX".
        getShortName(input.mouseButton).let { mouseButton ->
          if (mouseButton in ActionsReports.FieldsDescriptor.ACTION_MOUSE_BUTTONS) mouseButton else "mouseX"
        }
      }
    }
    when (action) {
      is String -> add(action)
      null -> Unit
    }
  }
}

internal val logger: KLogger by lazy { logger<ActionsReports>() }

/**
 * Remaining budget for the internal-mode unregistered-owner errors in reportedOwner.
 */
private val reported = AtomicRef(4)

/**
 * An action can be reported if it was listed through reportedActions, or if its ActionEntity
 * passes isFromAllowedPlugin. A missing entity yields false.
 */
internal fun ActionId.isSafeToReportAction(): Boolean {
  return reportedActions().contains(this) ||
         entity(ActionEntity.identifierAttr, this)?.let { ValidationRule.isFromAllowedPlugin(it) } == true
}

/**
 * Registers both validator factories under their rule ids, the owner validator object under
 * "fleet.actions.owners", and the event group with the Main kind.
 */
fun ContributionScope.registerActionsEvents() {
  customValidation(ActionTriggerValidator.RULE_ID) { ActionTriggerValidator() }
  customValidation(ActionIdValidator.RULE_ID) { ActionIdValidator() }
  customValidation("fleet.actions.owners") { ActionOwnerValidator }
  eventLogGroup(ActionsReports::eventGroup, FusApiKind.Main)
}
