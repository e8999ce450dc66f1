/*
 * Equality test for charset pairs that compares only the first elements, so the second element
 * never matters. For example, the pairs (X, Y) and (X, Z) count as equal.
 */
package fleet.common.document

import fleet.api.DetectedCharset

internal object DocumentFileWorkersWatchWriteCharsetsClosure2x2 : (Pair<DetectedCharset, DetectedCharset>, Pair<DetectedCharset, DetectedCharset>) -> Boolean {
  override fun invoke(old: Pair<DetectedCharset, DetectedCharset>, new: Pair<DetectedCharset, DetectedCharset>): Boolean = old.first == new.first
}
