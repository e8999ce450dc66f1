package elnovia.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import java.lang.reflect.Modifier
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Calls written out around scoped calls and captured lambdas. On Compose the composer keys every
 * composable call site itself; the scopes entered here address only the slots that view bodies
 * load and store on the state themselves. A captured lambda is the lambda.
 */
object Runtime {
  fun enterScope(context: Any?, id: Int) {
    if (context is ElnoviaContext) context.elnoviaState?.enterOwned(context, id)
  }

  fun exitScope(context: Any?) {
    if (context is ElnoviaContext) context.elnoviaState?.exitOwned(context)
  }

  fun <F> closure(captured: Array<out Any?>, f: F): F = f

  fun <F> closure(f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(key: Any?, f: F): F = f

  // Forms with the captured values listed one by one before the lambda.
  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, c19: Any?, f: F): F = f

  @Suppress("UNUSED_PARAMETER")
  fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, c19: Any?, c20: Any?, f: F): F = f
}

/** A lambda together with the values it captures; equal when both are. */
class Closure<F : Any, R>(val captured: Array<*>, val f: F) : Function<R> {
  override fun equals(other: Any?): Boolean =
    other is Closure<*, *> && other.f.javaClass == f.javaClass && other.captured.contentEquals(captured)

  override fun hashCode(): Int = 31 * f.javaClass.hashCode() + captured.contentHashCode()
}

fun <F> closure(captured: Array<out Any?>, f: F): F = f

fun <F> closure(key: Any?, f: F): F = f

// Forms with the captured values listed one by one before the lambda.
@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, c19: Any?, f: F): F = f

@Suppress("UNUSED_PARAMETER")
fun <F> closure(c1: Any?, c2: Any?, c3: Any?, c4: Any?, c5: Any?, c6: Any?, c7: Any?, c8: Any?, c9: Any?, c10: Any?, c11: Any?, c12: Any?, c13: Any?, c14: Any?, c15: Any?, c16: Any?, c17: Any?, c18: Any?, c19: Any?, c20: Any?, f: F): F = f

val effectCoroutineContextCompositionLocal = staticCompositionLocalOf<CoroutineContext> { EmptyCoroutineContext }

/**
 * A cell computing block from the cells it reads; recomputed only when one of them changes, or when block is another
 * closure: a block made anew at each composition (a closure class, or a lambda capturing an entity read anew) that is
 * of the same class and captures equal values (its fields) is the same closure, keyed by its captured values as
 * [Closure] is, and keeps the cell.
 */
@Composable
fun <T> ElnoviaContext.lambdaCell(block: (ElnoviaContext) -> T, active: Boolean = false): Cell<T> {
  val current = remember { mutableStateOf(block, sameClosure()) }
  current.value = block
  val context = this
  val derived = remember { derivedStateOf { current.value(context) } }
  return remember(derived) {
    object : Cell<T> {
      override fun ReadScope.read(): T = derived.value
    }
  }
}

/** Blocks that are equal, or of one class with equal captured values. */
private object SameClosure : SnapshotMutationPolicy<Any?> {
  override fun equivalent(a: Any?, b: Any?): Boolean =
    a == b || a != null && b != null && a.javaClass == b.javaClass &&
      a.javaClass.declaredFields.all { Modifier.isStatic(it.modifiers) || it.trySetAccessible() && it.get(a) == it.get(b) }
}

@Suppress("UNCHECKED_CAST")
private fun <F> sameClosure(): SnapshotMutationPolicy<F> = SameClosure as SnapshotMutationPolicy<F>
