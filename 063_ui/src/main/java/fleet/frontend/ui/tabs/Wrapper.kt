package fleet.frontend.ui.tabs

import kotlin.jvm.JvmInline

/**
 * Internal: only the tab closures of this package construct or read a Wrapper.
 */
@JvmInline internal value class Wrapper<T>(val value: T) {
  val unwrap: T get() = value
}
