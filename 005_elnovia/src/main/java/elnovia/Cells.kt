@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

/** A value that can be read in a [ReadScope]; reads made in composition are tracked. */
interface Cell<out T> {
  fun ReadScope.read(): T

  /** A cell that always reads [value]. */
  class Constant<T>(val value: T) : Cell<T> {
    override fun ReadScope.read(): T = value

    override fun toString(): String = "Cell.Constant($value)"
  }
}

fun <T> Cell(block: ReadScope.() -> T): Cell<T> = object : Cell<T> {
  override fun ReadScope.read(): T = block()
}

/** A cell that can also be changed. */
interface StateCell<T> : Cell<T> {
  fun update(f: (T) -> T)

  /**
   * Reads this cell outside of a [ReadScope], in the root context: a read made in composition is
   * still observed, so the reader recomposes when the cell changes. Inside a read scope, the
   * scope's own read is taken instead.
   */
  @kotlin.internal.LowPriorityInOverloadResolution
  fun read(): T = read(ElnoviaContext.Root)

  /** A cell that always reads its value; updates are dropped. */
  class Constant<T>(val value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value

    override fun update(f: (T) -> T) {}

    override fun toString(): String = "StateCell.Constant($value)"
  }

  companion object
}
