/*
 * Runs an extract refactoring from the editor. It checks that the extract service offers the
 * requested kind and fetches candidate expressions, narrowing them to the caret selection or
 * letting the user pick one. It then fetches targets and occurrences, picks a target, requests
 * result candidates and runs the chosen candidate's quick-fix actions. Every early exit first
 * shows a message at the caret through createErrorHint. chooseResultToApply and mapLabels turn
 * several candidates into labelled occurrence choices, and errorsFromResponses reduces candidates
 * to error texts so a run where all candidates failed can be reported.
 */
package fleet.frontend.code.extract

import fleet.api.RpcResult
import fleet.api.SymbolLocation
import fleet.api.codeinsight.isEmpty
import fleet.common.document.EditorEntity
import fleet.common.services.singleService
import fleet.common.util.rebase
import fleet.frontend.code.daemon.ui.runQuickFixActions
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.withEditorCancellation
import fleet.frontend.editor.components.showEditorNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.OccurrencesToChange
import fleet.protocol.code.extract.RefactoringResultCandidate
import fleet.rpc.core.retry
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

suspend fun extract(editor: EditorEntity, extractType: String, pluginScope: PluginScope) = withEntities(editor) {
    val extractService = fleet.common.services.singleService(ExtractApi, editor)?.api
    if (extractService == null) {
        createErrorHint(editor, "Extract is not available")
        return@withEntities
    }
    // Only the first component of the retried result is used, as the list of supported kind names
    // that must contain extractType exactly.
    val extractTypes = retry(ExtractExtractClosure2x1(editor, extractService)).first
    if (!extractTypes.any { it == extractType }) {
        createErrorHint(editor, "Extract is not available")
        return@withEntities
    }
    // The request runs under the editor's cancellation and returns an RpcResult; a Failure's error
    // text becomes the hint.
    val result = withEditorCancellation(editor, body = ExtractExtractExpressionsClosure2x1(editor, extractService, extractType))

    val expressions = when (result) {
        is RpcResult.Failure -> {
            createErrorHint(editor, result.error)
            return@withEntities
        }
        is RpcResult.Success -> result.value
    }

    // sortedWith is stable, so the second comparator sets the main order and the first only orders
    // ties. The filter then keeps expressions whose range contains the primary caret selection.
    val pickFirstExpression = expressions
        .map { it.rebase() }
        .sortedWith(ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x1())
        .sortedWith(ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x2())
        // Filter all expressions except for the one which targetRange contains the caret selection
        .filter { symbol -> symbol.targetRange.contains(editor.multiCaret.primaryCaret.selection) }
        .takeIf { it.isNotEmpty() }
        // If nothing contains the selection, fall back to the only expression, if there is just one
        ?: expressions.takeIf { it.size == 1 }
        ?: emptyList()

    // The chosen expression is held in an AtomicReference that is passed to the request closures
    // and replaced with its rebased form after the targets request.
    val expressionToExtract = AtomicReference<SymbolLocation?>()
    // With more than one candidate the user chooses, and size - 1 is passed, for example 2 when
    // three candidates remain.
    expressionToExtract.set(when (pickFirstExpression.size) {
        0 -> {
            createErrorHint(editor, "No expressions to extract")
            return@withEntities
        }
        1 -> pickFirstExpression.first()
        else -> chooseExpression(editor, "Expressions", pickFirstExpression, pluginScope, false, pickFirstExpression.size - 1)
    })

    // The occurrences returned here are only used later to label and preview the choices when
    // several result candidates come back.
    val (targets, occurrences) = retry(ExtractExtractClosure2x3(expressionToExtract, editor, extractService, extractType))
    // The expression is rebased again so its range can be compared with the target locations,
    // which are rebased below.
    expressionToExtract.set(expressionToExtract.get()!!.rebase())

    // A target stays only if its range contains the chosen expression's range.
    val suitableTargets = targets
        .map { target -> target.copy(location = target.location.rebase()) }
        .sortedWith(ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x3())
        .filter { target -> target.location.targetRange.contains(expressionToExtract.get()!!.targetRange) }


    val target = when (suitableTargets.size) {
        0 -> {
            createErrorHint(editor, "No suitable targets for the extract")
            return@withEntities
        }
        1 -> suitableTargets.first()
        else -> {
            val targetLocation = chooseExpression(editor, "Targets", suitableTargets.map { it.location }, pluginScope)
            // Targets are matched to the chosen location by equality; first throws if none is
            // equal.
            suitableTargets.first { it.location == targetLocation }
        }
    }

    val responses = retry(ExtractExtractResponsesClosure2x1(expressionToExtract, target, editor, extractService, extractType))

    val errors = errorsFromResponses(responses)
    // Every entry is non-null only when each candidate reduced to a single error hint. An empty
    // response list also takes this branch.
    if (errors.all { it != null }) { // all responses are errors
        val errorMessage = errors.filterNotNull().joinToString("\n")
        createErrorHint(editor, errorMessage)
        return@withEntities
    }

    // A single candidate that is not an error is applied without asking.
    val responseToRun = when (responses.size) {
        1 -> responses[0]
        else -> chooseResultToApply(responses, editor, pluginScope, occurrences, expressionToExtract.get())
    }
    runQuickFixActions(responseToRun.changesToApply.actions, editor, pluginScope, title = "Extract variable")
}


suspend fun chooseResultToApply(
    responses: List<RefactoringResultCandidate>,
    editor: EditorEntity,
    coroutineScope: CoroutineScope,
    occurrences: List<SymbolLocation>,
    selectedExpression: SymbolLocation?,
    defaultChoiceIndex: Int? = null
): RefactoringResultCandidate {
    val labelToOccurenceChoice: Map<String, OccurrencesToChange> = mapLabels(responses, occurrences)
    val hasAtLeastThreeOptions = responses.size > 2
    val choiceList = labelToOccurenceChoice.keys.toList()
    // With two options mapLabels puts All first, so the default index 1 selects the other option.
    val defaultChoice = defaultChoiceIndex
        ?: if (hasAtLeastThreeOptions) 0 else 1
    // Maps each label to the locations shown for it. SelectionOnly is dropped when no expression
    // was selected.
    val secondaryActions: Map<String, List<SymbolLocation>> =
        labelToOccurenceChoice.entries.mapNotNull { (label, option) ->
            when (option) {
                OccurrencesToChange.All -> label to occurrences
                OccurrencesToChange.SelectionOnly -> selectedExpression?.let { label to listOf(it) }
                is OccurrencesToChange.Custom -> label to option.occurrences
            }
        }.toMap()

    val choiceIndex: String = chooseString(editor,
        "Multiple occurrences found",
        choiceList,
        coroutineScope,
        hasAtLeastThreeOptions,
        defaultChoice,
        secondaryActions
    )

    // single throws unless exactly one candidate has the chosen occurrences value.
    return responses.single { it.occurrences == labelToOccurenceChoice[choiceIndex] }
}

private fun mapLabels(
    responses: List<RefactoringResultCandidate>,
    occurrences: List<SymbolLocation>
): Map<String, OccurrencesToChange> = when (responses.size) {
    // If there are only two options, put All first
    2 -> responses
        .sortedWith { c1, c2 ->
            val a = if (c1.occurrences == OccurrencesToChange.All) 0 else 1
            // All sorts as 0 and every other kind as 1, so All comes first and the stable sort
            // keeps the rest in order.
            val b = if (c2.occurrences == OccurrencesToChange.All) 0 else 1
            a compareTo b
        }
    else -> responses
}.associate { candidate -> 
    val whatRemains = occurrences.size - 1
    val canShowAmount = occurrences.isNotEmpty()
    when (val extractOccurrences = candidate.occurrences) {
        is OccurrencesToChange.Custom ->
            extractOccurrences.description
        OccurrencesToChange.All ->
            if (canShowAmount) "Select $whatRemains more occurrence${if (whatRemains > 1) "s" else ""}"
            else "Select all occurrences"
        OccurrencesToChange.SelectionOnly -> 
            if (canShowAmount) "Unselect $whatRemains extra occurrence${if (whatRemains > 1) "s" else ""}"
            else "Select only one occurrence"
    } to candidate.occurrences
}

suspend fun createErrorHint(editor: EditorEntity, msg: String) {
    // The notification is placed at the primary caret offset inside a change block.
    change {
        showEditorNotification(editor,
            editor.multiCaret.primaryCaret.offset,
            null,
            msg
        )
    }
}

fun errorsFromResponses(responses: List<RefactoringResultCandidate>): List<String?> =
    responses.map {
        // Diff actions with empty diffs and all navigate actions are ignored. A candidate counts
        // as an error only if exactly one action remains and it is an error hint.
        val nonEmptyActions = it.changesToApply.actions.filter { action ->
            if (action is DaemonApi.ApplyDiffAction)
                !action.diff.isEmpty()
            else action !is DaemonApi.NavigateAction
        }
        // distinct merges repeated texts and repeated nulls, so three candidates with the same
        // error yield one message.
        val singleAction = nonEmptyActions.singleOrNull()
        (singleAction as? DaemonApi.EditorHint)?.takeIf { hint -> hint.isError }?.text
    }.distinct()
