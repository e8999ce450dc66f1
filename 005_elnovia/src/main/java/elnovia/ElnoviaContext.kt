package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidableCompositionLocal
import elnovia.impl.ElnoviaState
import elnovia.ui.core.ProvideValue

/**
 * The receiver of every view function: reads cells, carries bindings and, when not read-only, the
 * state that keeps remembered values.
 */
interface ElnoviaContext : ReadScope {
  val elnoviaState: ElnoviaState?

  override val bindings: Bindings

  val isReadOnly: Boolean get() = elnoviaState == null

  /**
   * Reads a cell; in composition the reader recomposes when the cell changes, unless observe is
   * false.
   */
  fun <T> read(cell: Cell<T>, observe: Boolean = true): T =
    if (observe) with(cell) { this@ElnoviaContext.read() } else cell.readNonReactive()

  /** The current value of a composition local. */
  @Composable
  fun <T> getCurrent(local: ProvidableCompositionLocal<T>): T = local.current

  /** The current value of a composition local. */
  @Composable
  fun <T> current(local: CompositionLocal<T>): T = local.current

  /** Runs block in this context as a scope of its own. */
  @Composable
  fun <T> scope(block: @Composable ElnoviaContext.() -> T): T = block()

  /** Runs body in this context as a branch of its own, apart from the calls around it. */
  @Composable
  fun <T> branch(body: @Composable ElnoviaContext.() -> T): T = body()

  /** Runs block in this context under a key of its own, so what it emits stays apart from the calls around it. */
  @Composable
  fun <T> key(block: @Composable ElnoviaContext.() -> T): T = androidx.compose.runtime.key(null) { block() }

  @Composable
  fun <T> remember(calculation: () -> T): T = androidx.compose.runtime.remember { calculation() }

  @Composable
  fun <T> remember(key1: Any?, calculation: () -> T): T = androidx.compose.runtime.remember(key1) { calculation() }

  @Composable
  fun <T> remember(key1: Any?, key2: Any?, calculation: () -> T): T =
    androidx.compose.runtime.remember(key1, key2) { calculation() }

  @Composable
  fun <T> remember(key1: Any?, key2: Any?, key3: Any?, calculation: () -> T): T =
    androidx.compose.runtime.remember(key1, key2, key3) { calculation() }

  /** Runs body with lambdaInterceptor added after the interceptors of the lambdas around. */
  @Composable
  fun <T> withLambdaInterceptor(lambdaInterceptor: LambdaInterceptor, body: @Composable (ElnoviaContext) -> T): T {
    val currentInterceptor = getCurrent(LambdaInterceptor.compositionLocal)
    val composition = remember { currentInterceptor + lambdaInterceptor }
    return ProvideValue(LambdaInterceptor.compositionLocal provides composition) { body(this) }
  }

  /** A captured lambda, keyed by the captured values: on Compose the lambda itself. */
  fun <F> closure(vararg captured: Any?, f: F): F = f

  companion object {
    /** A context with a fresh state and the given bindings. */
    fun create(bindings: Bindings = Bindings.empty, state: ElnoviaState? = ElnoviaState(bindings)): ElnoviaContext =
      SimpleElnoviaContext(bindings, state)

    /** The context used by roots that have no parent. */
    val Root: ElnoviaContext = SimpleElnoviaContext(Bindings.empty, ElnoviaState(Bindings.empty))
  }
}

@PublishedApi
internal class SimpleElnoviaContext(
  override val bindings: Bindings,
  override val elnoviaState: ElnoviaState?,
) : ElnoviaContext

fun isReadOnly(context: ElnoviaContext): Boolean = context.isReadOnly

/** Whether this context keeps no state, so nothing it shows can change. */
@JvmName("isReadOnlyContext")
fun ElnoviaContext.isReadOnly(): Boolean = isReadOnly

/** Reads a cell in this scope. */
fun <T> ReadScope.read(cell: Cell<T>): T = with(cell) { this@read.read() }

/** Reads this cell in the given scope. */
fun <T> Cell<T>.read(scope: ReadScope): T = with(this) { scope.read() }
