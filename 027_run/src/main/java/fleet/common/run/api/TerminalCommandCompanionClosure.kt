/*
 * Supplies a sealed-class serializer for TerminalCommand, covering five subclasses under one
 * serial name, as a function with no arguments. The result is cast to KSerializer<Any>, so callers
 * can use it without naming the type.
 */
package fleet.common.run.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds the polymorphic serializer over the sealed subclasses of TerminalCommand.
internal object TerminalCommandCompanionClosure : () -> KSerializer<Any> {
    /**
     * Every call builds a new serializer. The class array and serializer array are paired by
     * position, so a new subclass must be added to both at the same index.
     */
    override fun invoke(): KSerializer<Any> =
        SealedClassSerializer(
            "fleet.common.run.api.TerminalCommand",
            TerminalCommand::class,
            arrayOf(
                TerminalCommand.AppendHistory::class,
                TerminalCommand.ExecutionUnitBegin::class,
                TerminalCommand.ExecutionUnitComplete::class,
                TerminalCommand.ProcessLaunched::class,
                TerminalCommand.UpdateScreen::class,
            ),
            arrayOf(
                TerminalCommand.AppendHistory.serializer(),
                TerminalCommand.ExecutionUnitBegin.serializer(),
                TerminalCommand.ExecutionUnitComplete.serializer(),
                TerminalCommand.ProcessLaunched.serializer(),
                TerminalCommand.UpdateScreen.serializer(),
            )
        ).let { @Suppress("UNCHECKED_CAST") (it as KSerializer<Any>) }
}
