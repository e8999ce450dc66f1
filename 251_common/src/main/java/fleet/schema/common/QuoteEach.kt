/*
 * Wraps a value's string form in single quotes: 5 becomes '5'.
 */
package fleet.schema.common

private fun (Any).quoteEach(): String = "'$this'"
