/*
 * Serializable logcat entry pairing a header with message text, offering a case-insensitive search
 * match and a check for error-level entries that mention known app ids.
 */
package fleet.mercury.protocol.logcat

import kotlinx.serialization.Serializable

@Serializable
data class LogcatMessage(
    val header: LogcatHeader,
    val message: String,
) {
    /**
     * System entries match any query, and an empty query matches every entry.
     */
    fun matches(query: String): Boolean =
        header.isSystem ||
                header.tag.contains(query, ignoreCase = true) ||
                message.contains(query, ignoreCase = true)

    fun isRelatedError(knownAppIds: Set<String>): Boolean {
        val myAppsRegex =
            when (knownAppIds.isEmpty()) {
                true -> null
                // Dots are escaped so ids match literally, e.g. "a.b" becomes "a\.b".
                false -> Regex(knownAppIds.joinToString(separator = "|") { id ->
                    id.replace(".", "\\.")
                })
            }
        // With no known ids the regex is null, so this returns false.
        return header.logLevel >= LogLevel.Error && myAppsRegex?.containsMatchIn("${header.tag} ${header.processName} $message") == true
    }
}
