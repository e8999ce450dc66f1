package fleet.common.document

import fleet.api.DetectedCharset

/**
 * Reports two pairs as equal when their writeCharsets match, so a change in lastReadCharset alone
 * never counts as a change.
 */
internal object DocumentFileWorkersWatchWriteCharsetsClosure2x2 : (Pair<DetectedCharset?, DetectedCharset?>, Pair<DetectedCharset?, DetectedCharset?>) -> Boolean {
  // This only returns if the writeCharsets are equal, not the overall Pair of charsets
  override fun invoke(old: Pair<DetectedCharset?, DetectedCharset?>,
                      new: Pair<DetectedCharset?, DetectedCharset?>): Boolean {
    return old.first == new.first
  }
}
