/*
 * Composable helpers that keep elnovia Cells filled from coroutine work and run effects off the
 * main thread. The Cell builders create a state cell, then start a job through launchOnce or
 * launchRestart that writes each flow emission or produced value into it. launchRestart sends a
 * ScheduleLaunch command, keyed by an ID of this context, over the channel from
 * LocalLaunchCommandSendChannel whenever its deps change, and sends Cancel with the same ID on
 * destroy. The LaunchedBackgroundEffect overloads wrap Compose's LaunchedEffect and move the block
 * onto the place's effect context on Dispatchers.Default.
 */
package fleet.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import elnovia.ArrayValue
import elnovia.Cell
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.onDestroy
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.OffshoreContext
import kotlin.coroutines.CoroutineContext

@Deprecated(message = "Use Compose API instead")
@Composable
public fun <T> ElnoviaContext.flowCell(
  initialValue: T? = null,
  body: suspend () -> Flow<T>,
): Cell<T?> {
  val cell = state<T?> { initialValue }
  // launchOnce passes no deps, so the scope key never changes and the collector is scheduled once;
  // it runs until the flow completes or the job is cancelled on destroy.
  launchOnce {
    val flow = body()
    flow.collect { value ->
      cell.update { value }
    }
  }
  return cell
}

@Deprecated(message = "Use Compose API instead")
@Composable
public fun <T> ElnoviaContext.flowCellRestart(
  vararg deps: Any?,
  onCompletion: () -> Unit = {},
  body: suspend () -> Flow<T>,
): Cell<T?> {
  // Unlike flowCell there is no initial value: the cell reads null until the restarted flow first
  // emits.
  val cell = state<T?> { null }
  launchRestart(*deps) {
    val flow = body()
    flow.collect { value ->
      cell.update { value }
    }
    // Runs only if the flow completes normally; a cancellation from a deps change or destroy
    // throws out of collect and skips it.
    onCompletion()
  }
  return cell
}

@Deprecated(message = "Use Compose API instead")
@Composable
public fun <T> ElnoviaContext.stateFlowCell(
  stateFlow: StateFlow<T>,
): Cell<T> {
  // Seeding from stateFlow.value gives the cell a value before the job starts; collecting a
  // StateFlow then delivers that current value again first, which rewrites the same value.
  val cell = state { stateFlow.value }
  launchOnce {
    stateFlow.collect { value ->
      cell.update { value }
    }
  }
  return cell
}

@Deprecated(message = "Use Compose API instead")
@Composable
public fun <T1, T2, R> ElnoviaContext.combinedStateFlowCell(
  stateFlowA: StateFlow<T1>,
  stateFlowB: StateFlow<T2>,
  transform: (a: T1, b: T2) -> R
): Cell<R> {
  // combine emits only after both sources have a value, which StateFlows always have, so the first
  // emission follows right after collection starts.
  val cell = state { transform(stateFlowA.value, stateFlowB.value) }
  launchOnce {
    stateFlowA.combine(
      stateFlowB,
      transform
    ).collect { value ->
      cell.update { value }
    }
  }
  return cell
}

@Deprecated(message = "Use Compose API instead, most probably LaunchedEffect(Unit) is enough," +
                      " but take into account that block will be called on Main dispatcher in this case")
@Composable
public fun ElnoviaContext.launchOnce(
  block: suspend OffshoreContext.() -> Unit,
) {
  // No deps, with cancelOnDestroy left at true, so the block is cancelled when this context is
  // destroyed.
  launchRestart(
    block = block,
  )
}

@Composable
public fun ElnoviaContext.LaunchedBackgroundEffect(
  block: suspend CoroutineScope.() -> Unit,
) {
  LaunchedBackgroundEffect(
    key1 = Unit,
    block = block,
  )
}

@Composable
public fun ElnoviaContext.LaunchedBackgroundEffect(
  key1: Any?,
  block: suspend CoroutineScope.() -> Unit,
) {
  // Read here during composition because backgroundEffectContext is composable and cannot be
  // called inside the LaunchedEffect lambda.
  val context = backgroundEffectContext()
  LaunchedEffect(key1) {
    // Only the block moves to Dispatchers.Default, with the effect context of its place; the effect is still started
    // and cancelled by the composition when key1 changes or the effect leaves.
    withContext(context, block)
  }
}

@Composable
public fun ElnoviaContext.LaunchedBackgroundEffect(
  key1: Any?,
  key2: Any?,
  block: suspend CoroutineScope.() -> Unit,
) {
  val context = backgroundEffectContext()
  LaunchedEffect(key1, key2) {
    withContext(context, block)
  }
}

@Composable
public fun ElnoviaContext.LaunchedBackgroundEffect(
  key1: Any?,
  key2: Any?,
  key3: Any?,
  block: suspend CoroutineScope.() -> Unit,
) {
  val context = backgroundEffectContext()
  LaunchedEffect(key1, key2, key3) {
    withContext(context, block)
  }
}

@Composable
public fun ElnoviaContext.LaunchedBackgroundEffect(
  vararg keys: Any?,
  block: suspend CoroutineScope.() -> Unit,
) {
  val context = backgroundEffectContext()
  LaunchedEffect(*keys) {
    withContext(context, block)
  }
}

/**
 * The context of a background effect's block: the elnovia effect context of the place it runs at (the kernel's
 * transactor among it, which the composition of an OS window does not have), on Dispatchers.Default.
 */
@Composable
private fun ElnoviaContext.backgroundEffectContext(): CoroutineContext =
  getCurrent(effectCoroutineContextCompositionLocal) + Dispatchers.Default

// block will be called on Main dispatcher
@Deprecated(message = "Use Compose API instead, most probably LaunchedEffect(deps)" +
                      " is enough, but take into account" +
                      "that block will be called on Main dispatcher in this case")
@Composable
public fun ElnoviaContext.launchRestart(
  vararg deps: Any?,
  cancelOnDestroy: Boolean = true,
  block: suspend OffshoreContext.() -> Unit,
) {
  // The same ID is used for scheduling and cancelling, so Cancel targets whichever launch this
  // context last scheduled.
  val job = ID(this)
  val launchCommandSendChannel = LocalLaunchCommandSendChannel.current
  // a new scope per deps value, so the launch is scheduled again whenever deps change
  scope(ArrayValue(deps)) {
    sideEffect {
      // trySend does not suspend, so the side effect returns at once; the block runs wherever the
      // command's receiver launches it.
      launchCommandSendChannel.trySend(
        LaunchCommand.ScheduleLaunch(
          id = job,
          action = { block() }
        )
      )
    }
  }
  // With false, a running block is left to finish on its own after this context is destroyed.
  if (cancelOnDestroy) {
    onDestroy {
      launchCommandSendChannel.trySend(LaunchCommand.Cancel(id = job))
    }
  }
}

@Deprecated(message = "Use Compose API instead")
@Composable
fun <T> ElnoviaContext.produceCell(
  deps: Array<Any?>,
  initialValue: T,
  resetInitialValue: Boolean = false,
  produce: suspend (OffshoreContext) -> T
): Cell<T> {
  val cell = state { initialValue }
  launchRestart(*deps) {
    // With resetInitialValue, each restart shows initialValue again while produce runs. For
    // example, if deps change from 1 to 2, the cell reads initialValue rather than the result for
    // 1 until produce for 2 returns.
    if (resetInitialValue) {
      cell.update {
        initialValue
      }
    }
    // If the job is cancelled while produce suspends, this update never happens and the cell keeps
    // its earlier value.
    val value = produce(this)
    cell.update {
      value
    }
  }

  return cell
}

/** [produceCell] with the dependencies given one by one and the first value named initial. */
@Composable
fun <T> ElnoviaContext.produceCell(
  vararg deps: Any?,
  initial: T,
  produce: suspend (OffshoreContext) -> T,
): Cell<T> = produceCell(arrayOf(*deps), initial, produce = produce)

/** [produceCell] with the dependencies given one by one. */
@JvmName("produceCellOfDeps")
@Composable
fun <T> ElnoviaContext.produceCell(
  vararg deps: Any?,
  initialValue: T,
  resetInitialValue: Boolean = false,
  produce: suspend (OffshoreContext) -> T,
): Cell<T> = produceCell(arrayOf(*deps), initialValue, resetInitialValue, produce)
