/*
 * Parameterless predicate that always returns false and holds no state.
 */
package fleet.aiCompletion.frontend.debug

internal object AiCompletionHistoryPanelAiCompletionHistoryPanelShouldUpdateSelectedItemClosure : () -> Boolean {
	override fun invoke(): Boolean = false
}
