/*
 * Immutable record of a prefix, Long start and end offsets, and an enquoted flag.
 */
package fleet.schema.frontend

data class Selection(val prefix: String, val startOffset: Long, val endOffset: Long, val enquoted: Boolean)
