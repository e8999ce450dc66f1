/*
 * Inline wrapper that forwards each Bindings call, including capture, straight to the wrapped
 * bindings and adds no logic of its own.
 */
package elnovia

@JvmInline
value class CapturedBindings(val bindings: Bindings) : Bindings {
  override fun <T> get(key: ElnoviaKey<in T>) = bindings[key]
  override operator fun plus(other: Bindings) = bindings + other
  override fun update(block: Bindings.Builder.() -> Unit) = bindings.update(block)
  override fun capture() = bindings.capture()
}
