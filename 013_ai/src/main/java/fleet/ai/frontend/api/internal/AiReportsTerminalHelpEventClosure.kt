/*
 * Function object returning AiTerminalHelpEventDescriptor, the only closure here that produces it.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsTerminalHelpEventClosure: () -> AiReports.AiTerminalHelpEventDescriptor {
    override fun invoke(): AiReports.AiTerminalHelpEventDescriptor = AiReports.AiTerminalHelpEventDescriptor
}
