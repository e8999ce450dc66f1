/*
 * Supplies ChatToolEventDescriptor, one of three closures returning that object.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsQAServiceEventClosure: () -> AiReports.ChatToolEventDescriptor {
    override fun invoke(): AiReports.ChatToolEventDescriptor = AiReports.ChatToolEventDescriptor
}
