/*
 * Zero-argument function giving AiEventDescriptor, the descriptor that four closures here share.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsModifyEventClosure: () -> AiReports.AiEventDescriptor {
    override fun invoke(): AiReports.AiEventDescriptor = AiReports.AiEventDescriptor
}
