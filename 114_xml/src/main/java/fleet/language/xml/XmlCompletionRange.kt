/*
 * Immutable range from start to end, tagged with its completion range type.
 */
package fleet.language.xml

internal data class XmlCompletionRange(val start: Long, val end: Long, val type: CompletionRangeType)
