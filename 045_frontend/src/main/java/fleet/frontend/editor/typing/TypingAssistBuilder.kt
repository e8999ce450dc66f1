/*
 * Collects the settings of one typing assist through a small configuration DSL and turns them into
 * a TypingAssist. Callers set selectionFilter, priority, setting conditions and the handler on an
 * instance of one of the subclasses. buildTypingAssist then passes those fields, together with the
 * trigger that the subclass fixes, to the TypingAssist constructor. The aliases and helper
 * functions let code that has the builder as receiver name propagation results, selection kinds
 * and setting conditions directly.
 */
package fleet.frontend.editor.typing

import andel.editor.TransientEditor

sealed class TypingAssistBuilder(val name: String) {
    /**
     * Member aliases for the result objects, so a handler body can return them without
     * qualification.
     */
    @JvmField val StopPropagation: TypingAssistPropagationResult = TypingAssistPropagationResult.Stop
    @JvmField val ContinuePropagation: TypingAssistPropagationResult = TypingAssistPropagationResult.Continue

    /**
     * Wraps a follow-up action in a SecondaryHandler result. The action returns Unit, so it cannot
     * choose a propagation result itself.
     */
    fun StopPropagationWithSeconondaryHandler(handler: suspend TransientEditor.(TypingAssistArgument) -> Unit): TypingAssistPropagationResult.SecondaryHandler =
        TypingAssistPropagationResult.SecondaryHandler(handler)

    /**
     * Aliases for three SelectionType values, used to set selectionFilter.
     */
    @JvmField val OnlyCaret: SelectionType = SelectionType.noSelection
    @JvmField val OnlySelection: SelectionType = SelectionType.selection
    @JvmField val CaretAndSelection: SelectionType = SelectionType.anything

    /**
     * Defaults to CaretAndSelection, so an assist built without a filter gets
     * SelectionType.anything.
     */
    var selectionFilter: SelectionType = CaretAndSelection
    var priority: Int = 0
    /**
     * The default returns ContinuePropagation and does not touch the editor; handler(f) replaces
     * it.
     */
    protected var handler: suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult = { ContinuePropagation }
    protected var secondaryHandler: (suspend TransientEditor.(TypingAssistArgument) -> Unit)? = null
    /**
     * Empty until condition is called. Each call replaces the whole list rather than appending to
     * it.
     */
    protected var settings: List<SettingsCondition> = listOf()

    /**
     * Appends one more value so alternatives can chain: or("a", "b").or("c") gives ["a", "b",
     * "c"], ready for equals(option, values).
     */
    fun List<String?>.or(value: String?): List<String?> = this.plus(value)

    // The same under the lowercase names and as plain functions, as the assists of the languages write them.
    val stopPropagation: TypingAssistPropagationResult get() = StopPropagation
    val continuePropagation: TypingAssistPropagationResult get() = ContinuePropagation
    val onlyCaret: SelectionType get() = OnlyCaret
    val onlySelection: SelectionType get() = OnlySelection
    val caretAndSelection: SelectionType get() = CaretAndSelection

    fun stopPropagationWithSecondaryHandler(handler: suspend TransientEditor.(TypingAssistArgument) -> Unit): TypingAssistPropagationResult.SecondaryHandler =
        StopPropagationWithSeconondaryHandler(handler)

    /**
     * Pairs an option name with its accepted values; the single-value form wraps the value in a
     * one-element list. These take two parameters, so they overload Any.equals rather than
     * override it.
     */
    fun equals(option: String, value: String?): SettingConditionBuilder = SettingConditionBuilder(option, listOf(value))
    fun equals(option: String, values: List<String?>): SettingConditionBuilder = SettingConditionBuilder(option, values)
    fun or(first: String?, second: String?): List<String?> = listOf(first, second)

    fun condition(vararg conditionBuilders: SettingConditionBuilder) {
        // Converts each builder in argument order; calling condition() with no arguments clears
        // the list.
        settings = conditionBuilders.map { SettingsCondition(it.option, it.values) }
    }

    fun handler(f: suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult) {
        this.handler = f
    }

    /**
     * Each subclass fixes only the trigger. Every other argument is read from the shared builder
     * state at the moment buildTypingAssist runs.
     */
    class Backspace(name: String) : TypingAssistBuilder(name) {
        override fun buildTypingAssist(): TypingAssist {
            return TypingAssist(name, TypingAssistTrigger.Backspace, selectionFilter, settings, priority, handler, secondaryHandler)
        }
    }

    class Delete(name: String) : TypingAssistBuilder(name) {
        override fun buildTypingAssist(): TypingAssist {
            return TypingAssist(name, TypingAssistTrigger.Delete, selectionFilter, settings, priority, handler, secondaryHandler)
        }
    }

    class Enter(name: String) : TypingAssistBuilder(name) {
        override fun buildTypingAssist(): TypingAssist {
            return TypingAssist(name, TypingAssistTrigger.Enter, selectionFilter, settings, priority, handler, secondaryHandler)
        }
    }

    class Character(name: String) : TypingAssistBuilder(name) {
        /**
         * Passed into TypingAssistTrigger.Chars when the assist is built.
         */
        var inputFilter: String = ""

        override fun buildTypingAssist(): TypingAssist {
            return TypingAssist(name, TypingAssistTrigger.Chars(inputFilter), selectionFilter, settings, priority, handler, secondaryHandler)
        }
    }

    /**
     * Internal, so code outside the module can configure builders but cannot build assists from
     * them.
     */
    internal abstract fun buildTypingAssist(): TypingAssist
}
