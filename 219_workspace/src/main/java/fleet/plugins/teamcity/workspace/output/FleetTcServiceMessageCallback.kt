/*
 * Gathers the outcome of parsing one service-message text and accepts exactly one service message,
 * nothing else. The parser reports regular text, messages and parse errors through these
 * callbacks. Each unexpected case logs and sets a shared failure flag, and parsedMessage checks
 * that flag before it returns the stored message.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.util.logging.KLoggers
import java.text.ParseException
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageParserCallback

internal class FleetTcServiceMessageCallback(private val text: String) : ServiceMessageParserCallback {

    companion object {
        internal val logger = KLoggers.logger(FleetTcServiceMessageCallback::class)
    }

    private var myMessage: ServiceMessage? = null
    private var myParseFailed = false

    /**
     * Null if nothing was parsed or if any callback set the failure flag.
     */
    val parsedMessage: ServiceMessage? get() = if (!myParseFailed) myMessage else null

    override fun regularText(regularText: String) {
        logger.error { "Regular text encountered when parsing service message. Text: $text; regularText: $regularText" }
        myParseFailed = true
    }

    override fun serviceMessage(message: ServiceMessage) {
        if (myMessage != null) {
            logger.error { "Another service message already parsed. Text: $text; myMessage: ${myMessage?.asString()}; message: ${message.asString()}" }
            myParseFailed = true
        }
        // A second message still replaces the first, but the flag keeps it hidden.
        myMessage = message
    }

    override fun parseException(parseException: ParseException, parseErrorText: String) {
        logger.error(parseException, "Failed to parse service message. ErrorText: $parseErrorText")
        myParseFailed = true
    }

}
