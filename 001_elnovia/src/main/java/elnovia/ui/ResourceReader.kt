/*
 * A suspending read of resource bytes by path, which may return null.
 */
package elnovia.ui

interface ResourceReader {
  suspend fun read(resourcePath: String): ByteArray?
}
