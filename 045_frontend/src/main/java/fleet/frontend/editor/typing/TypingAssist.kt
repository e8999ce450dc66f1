/*
 * Bundles a named typing assist: its trigger, selection type, setting conditions and a suspend
 * handler that returns a propagation result.
 */
package fleet.frontend.editor.typing

import andel.editor.TransientEditor

/**
 * Priority defaults to 0, and secondaryhandler is nullable and returns nothing.
 */
data class TypingAssist(val name: String,
                        val trigger: TypingAssistTrigger,
                        val selectionType: SelectionType,
                        val conditions: List<SettingsCondition>,
                        val priority: Int = 0,
                        val handler: suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult,
                        val secondaryhandler: (suspend (TransientEditor, TypingAssistArgument) -> Unit)?)
