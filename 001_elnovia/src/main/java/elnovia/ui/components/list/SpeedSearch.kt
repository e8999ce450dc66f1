/*
 * Adds type-to-search behaviour to a list through a Modifier. speedSearch picks one of three modes
 * from the options: none, a default mode that keeps its own state and draws its own input overlay,
 * and a custom mode that uses state cells supplied by the caller. Both working modes pass an input
 * model, an active flag, a has-results flag, the list model, a matcher and a cursor strategy to
 * reactiveListSpeedSearch. They then attach one of two action sets, depending on the active flag.
 * While inactive, the Find shortcut and typed text switch search on. While active, the list gets
 * focus data, test hooks and, in the default mode only, the overlay and its key bindings.
 */
package elnovia.ui.components.list

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.onFocusLost
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.overlay.overlay
import fleet.compose.theme.testData

import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.PerformScope
import elnovia.model.Propagate
import elnovia.model.Requirement
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.remember
import elnovia.state
import elnovia.ui.components.mouseBlocker
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.core.focusNode
import elnovia.ui.core.OverlayHostKey

/**
 * For the None option the receiver is returned as is, so the chain gains no actions, state or
 * overlay.
 */
fun <T> Modifier.speedSearch(
    options: SpeedSearchOptions,
    listModel: ListModel<T>,
): Modifier =
    when (options) {
        is SpeedSearchOptions.None -> this
        is SpeedSearchOptions.Default -> this.defaultSpeedSearch(options, listModel)
        is SpeedSearchOptions.Custom -> this.customSpeedSearch(options, listModel)
    }

private fun <T> Modifier.defaultSpeedSearch(
    options: SpeedSearchOptions.Default,
    listModel: ListModel<T>,
): Modifier = noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
        // The three cells are created once here. The same instances go to reactiveListSpeedSearch,
        // the overlay and every handler, so a write made by one of them is seen by all the others.
        val inputModel = state { initialInputModel() }
        val hasResults = state { initialHasResults() }
        val isActive = state { initialIsActive() }
        // remembered so that the same collector is kept across recompositions
        val actionContextCollector = remember { ActionContextCollector() }

        // This runs before the active check, so the search logic stays wired up both while search
        // is shown and while it is hidden.
        reactiveListSpeedSearch(
            inputModel,
            isActive,
            hasResults,
            listModel,
            options.matcherFn,
            options.moveCursorStrategy,
            actionContextCollector,
        )

        // The modifier chain is picked from the current value of isActive. When a handler flips
        // the cell, the chain swaps between the activation actions and the active-search set.
        if (read(isActive)) {
            // The input model is exposed under a test key so tests can reach the live search text.
            Modifier.testData(SpeedSearchTestKeys.inputModel, inputModel)
                .focusData(focusDataHandler(inputModel))
                .overrideContextActions(
                    buildAction(
                        id = SpeedSearchActionIds.ClearSpeedSearch.id,
                        name = "Cancel SpeedSearch",
                    ) {
                        // The cancel action gets both cells, so it can end the search and work on
                        // the text state together.
                        cancelSpeedSearchAction(isActive, inputModel)
                    }
                ).actionContextCollector(actionContextCollector)
                .clickable(clickHandler(inputModel, isActive), propagate = Propagate.CONTINUE)
                .defaultSpeedSearchOverlay(
                    overlayHostKey = options.overlayHostKey ?: ListHostKey,
                    inputModel = inputModel,
                    hasResults = hasResults,
                    isActive = isActive,
                    padding = options.padding,
                )
        } else {
            // While inactive, the typing action and the Find action are the only ways in. Both
            // receive the same isActive cell, and typingHandler also receives inputModel.
            Modifier.contextActions(activateByTypingAction(initialize = typingHandler(inputModel, isActive)))
                .overrideContextActions(activateAction(isActive))
                .actionContextCollector(actionContextCollector)
        }
    }
}

/**
 * Unlike the default mode, this mode creates no state of its own. The text, active and has-results
 * cells all come from the options, so the caller owns them and can read or set them.
 */
private fun <T> Modifier.customSpeedSearch(
    options: SpeedSearchOptions.Custom,
    listModel: ListModel<T>,
): Modifier = noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
        val actionContextCollector = remember { ActionContextCollector() }
        // This cell is owned by the caller and also decides the branch below, so a change made
        // from outside switches the attached actions.
        val isActive = options.isActive

        reactiveListSpeedSearch(
            options.textInputState,
            isActive,
            options.hasResults,
            listModel,
            options.matcherFn,
            options.moveCursorStrategy,
            actionContextCollector,
        )

        if (!read(isActive)) {
            Modifier.contextActions(activateByTypingAction(initialize = customActivateByTypingHandler(options)))
                .overrideContextActions(activateAction(isActive))
                .actionContextCollector(actionContextCollector)
        } else {
            // In the active custom mode no overlay, click handler or cancel action is attached
            // here. Only the test hook, focus data and the action collector are added.
            Modifier.testData(SpeedSearchTestKeys.inputModel, options.textInputState)
                .focusData(customFocusDataHandler(options))
                .actionContextCollector(actionContextCollector)
        }
    }
}

/**
 * This binds the Find shortcut. Its presentation is computed by activateActionPresenter from
 * isActive each time it is evaluated.
 */
private fun activateAction(isActive: StateCell<Boolean>): Action = buildAction(
    id = SpeedSearchActionIds.ShowSpeedSearch.id,
    name = "Find",
) {
    shortcut(CommonTrigger.Find)
    dynamic { activateActionPresenter(isActive) }
}

private fun activateByTypingAction(
    initialize: (PerformScope, typedText: String) -> Unit,
): Action = buildAction(id = SpeedSearchActionIds.InitSpeedSearch.id, name = "Activate SpeedSearch") {
    shortcut(CommonTrigger.Typing)
    // The action declares the typed text as a requirement, and the presenter receives it together
    // with the initializer that starts the search.
    val typedText: Requirement<String> = required(CommonDataKeys.typedText)
    dynamic { typingPresenter(typedText, initialize) }
}

@Composable
private fun Modifier.defaultSpeedSearchOverlay(
    overlayHostKey: OverlayHostKey,
    inputModel: StateCell<TextInputData>,
    hasResults: StateCell<Boolean>,
    isActive: StateCell<Boolean>,
    padding: PaddingValues
): Modifier = overlay(overlayHostKey) {
    // The error style is used when the query matches nothing, and the default style when it
    // matches something.
    val style = if (read(hasResults)) {
        defaultTextInputStyle()
    } else {
        errorTextInputStyle()
    }
    val source = textInputModel(inputModel)

    // The input sits at the top end of the host with the given padding, sized to its content up to
    // 88dp. mouseBlocker is applied to it. autoFocus takes focus when it appears, and onFocusLost
    // hands inputModel and isActive to focusLostHandler.
    textInput(
        source,
        Modifier
            .align(Alignment.TopEnd)
            .padding(padding)
            .width(IntrinsicSize.Max)
            .mouseBlocker()
            .testData(SpeedSearchTestKeys.focusNode, focusNode)
            .overrideSpeedSearchActions(setOf(CommonDataKeys.editorModel), speedSearchEditorModelHandler())
            .overrideSpaceButtonActions(setOf(CommonDataKeys.editorModel), speedSearchSpaceEditorModelHandler())
            .autoFocus()
            .onFocusLost(focusLostHandler(inputModel, isActive)),
        style = style.copy(maxWidth = 88.dp),
    )
}

/**
 * Builds nine actions, one per navigation or confirm trigger. Each one requires the given focus
 * data keys and passes its own trigger to perform. For example, ArrowDown calls
 * perform(CommonTrigger.ArrowDown) under the SelectNext id.
 */
fun Modifier.overrideSpeedSearchActions(
    actionRequirements: Set<FocusDataKey<*, *>>,
    perform: ActionContext.(trigger: CommonTrigger) -> Propagate
): Modifier = overrideContextActions(
        listOf(
            Triple(CommonTrigger.ArrowUp, SpeedSearchActionIds.SelectPrevious.id, "Select Previous Item"),
            Triple(CommonTrigger.ArrowDown, SpeedSearchActionIds.SelectNext.id, "Select Next Item"),
            Triple(CommonTrigger.ArrowLeft, SpeedSearchActionIds.Collapse.id, "Collapse"),
            Triple(CommonTrigger.ArrowRight, SpeedSearchActionIds.Expand.id, "Expand"),
            Triple(CommonTrigger.Home, SpeedSearchActionIds.SelectFirst.id, "Select First Item"),
            Triple(CommonTrigger.End, SpeedSearchActionIds.SelectLast.id, "Select Last Item"),
            Triple(CommonTrigger.Confirm, SpeedSearchActionIds.Confirm.id, "Confirm Item"),
            Triple(CommonTrigger.PageDown, SpeedSearchActionIds.PageDown.id, "Page Down"),
            Triple(CommonTrigger.PageUp, SpeedSearchActionIds.PageUp.id, "Page Up"),
        ).map { (alias, actionId, presentation) ->
            Action(
                id = actionId,
                requirements = actionRequirements,
                presentation = ActionPresentation(presentation),
                shortcuts = setOf(alias),
            ) { actionContext -> actionContext.perform(alias) }
        }
    )

/**
 * Works the same way as overrideSpeedSearchActions, but for the Select and Toggle triggers only.
 * Each action passes its trigger to perform.
 */
private fun Modifier.overrideSpaceButtonActions(
    actionRequirements: Set<FocusDataKey<*, *>>,
    perform: ActionContext.(trigger: Trigger) -> Propagate
) = overrideContextActions(
    listOf(
        Triple(CommonTrigger.Select, SpeedSearchActionIds.SelectItem.id, "Select Item"),
        Triple(CommonTrigger.Toggle, SpeedSearchActionIds.ToggleItem.id, "Toggle Item"),
    ).map { (alias, actionId, presentation) ->
        Action(
            id = actionId,
            requirements = actionRequirements,
            presentation = ActionPresentation(presentation),
            shortcuts = setOf(alias),
        ) { actionContext -> actionContext.perform(alias) }
    }
)
