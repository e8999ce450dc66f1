/*
 * Declares a handle that exposes a possibly null debug entity of type T.
 */
package fleet.common.debug

interface DebugEntityPointer<T : DebugEntity> {
  val entity: T?
}
