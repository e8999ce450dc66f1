/*
 * Holds completion contributor name constants under the JVM class name CompletionApiKt.
 */
@file:JvmName("CompletionApiKt")

package fleet.protocol.code.completion

const val CONTRIBUTOR_NAME_IJ: String = "Contributor_IJ"

private const val CONTRIBUTOR_UNKNOWN: String = "Contributor_Unknown"
