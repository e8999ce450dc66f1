package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.snapshots.Snapshot

/** Access [Cell] values and Bindings. */
interface ReadScope : ClosureContext {
  val bindings: Bindings

  fun <T> Cell<T>.read(): T = read(this@ReadScope)

  /** The value of [cell] read in this scope. */
  fun <T> read(cell: Cell<T>, vararg noClash: Unit): T = with(cell) { this@ReadScope.read() }

  /**
   * Throws IllegalArgumentException naming the key and bindings when the key is unbound;
   * valueOrNull returns null instead.
   */
  val <T> ElnoviaKey<T>.value: T
    get() = requireNotNull(bindings[this]) {
      "$this is absent in $bindings"
    }

  val <T> ElnoviaKey<T>.valueOrNull: T?
    get() = bindings[this]

  /** The cell's value read in this scope; assigning it replaces the cell's value. */
  var <T> StateCell<T>.value: T
    get() = read()
    set(newValue) = update { newValue }

  fun capturedBindings(): CapturedBindings = bindings.capture()

  val <T> CompositionLocal<T>.current: T
    @Composable
    @ReadOnlyComposable
    get() = current

  /** The current value of this composition local. */
  @Composable
  @ReadOnlyComposable
  fun <T> CompositionLocal<T>.getCurrent(vararg noClash: Unit): T = current

  companion object {
    /** The scope that reads without recording: the same as [empty]. */
    @get:JvmName("getEmptyReadScope")
    val Empty: ReadScope = object : ReadScope {
      override val bindings: Bindings = Bindings.empty

      // Reads here are not recorded by the snapshot system, so they never register a dependency.
      override fun <T> Cell<T>.read(): T =
        Snapshot.withoutReadObservation {
          read(empty)
        }
    }

    val empty: ReadScope get() = Empty

    fun withBindings(capturedBindings: CapturedBindings): ReadScope =
      object : ReadScope {
        // Gives the inner read call this object as its ReadScope receiver.
        val self get() = this

        // Returns the captured bindings unchanged on every access.
        override val bindings: Bindings get() = capturedBindings

        override fun <T> Cell<T>.read(): T =
          Snapshot.withoutReadObservation {
            read(self)
          }
      }
  }
}
