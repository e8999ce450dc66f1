/*
 * Generic interface exposing a single read-only value x of type T.
 */
package elnovia

interface ByReference<T> {
  val x: T
}
