// Stands in for runtime.reactive.Property of the team-tools client runtime library: a value that can
// change, read as it is now.
package runtime.reactive

/** A value that can change; [value] is the current one. */
interface Property<out T> {
  val value: T
}
