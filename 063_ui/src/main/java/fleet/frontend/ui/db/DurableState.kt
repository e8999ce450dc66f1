/*
 * Keeps state cells that outlive a single composable call by storing them in composition-local
 * maps keyed by entity and name, so every caller asking for the same pair gets the same cell. Both
 * composition locals must be provided higher up, or reading them throws. stateWithDurableInit
 * seeds a cell from a shared value map and writes each update back into it. The resizable and
 * global helpers build on durableState with the current user as the entity.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.frontend.user.currentUser
import fleet.util.EnumSet
import fleet.util.enumSetOf
import fleet.util.openmap.Key
import fleet.util.openmap.MutableBoundedOpenMap
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.isReadOnly
import elnovia.state
import elnovia.stateCellNoRemember

val LocalSharedInitialValues: ProvidableCompositionLocal<MutableBoundedOpenMap<SharedInitialValuesDomain, Any>> =
  staticCompositionLocalOf<MutableBoundedOpenMap<SharedInitialValuesDomain, Any>> {
    // With no default, any read without a provider fails immediately.
    error("LocalSharedInitialValues is not provided")
  }

/**
 * Outer map is keyed by entity eid, inner map by cell name.
 */
val LocalDurableCells: ProvidableCompositionLocal<HashMap<Int, HashMap<String, StateCell<Any>>>> =
  staticCompositionLocalOf<HashMap<Int, HashMap<String, StateCell<Any>>>> {
    error("LocalDurableCells is not provided")
  }

@Composable
fun <T> ElnoviaContext.durableState(entity: Entity, name: String, init: () -> T): StateCell<T> {
  require(entity.exists()) { "entity does not exist: $entity" }
  val instances = LocalDurableCells.current
  // In read-only mode nothing is created or stored: an existing cell is reused, otherwise init()
  // is wrapped in a fresh constant cell on each call.
  return if (isReadOnly) {
    (instances[entity.eid]?.get(name))?.let { @Suppress("UNCHECKED_CAST") (it as StateCell<T>) }
    ?: StateCell.Constant(init())
  }
  else {
    // Both levels use computeIfAbsent, so init runs only on the first request. For example, two
    // callers asking for eid 7 and "width" share one cell.
    @Suppress("UNCHECKED_CAST")
    instances.computeIfAbsent(entity.eid) { HashMap() }.computeIfAbsent(name) { @Suppress("UNCHECKED_CAST") (stateCellNoRemember(elnoviaState, init) as StateCell<Any>) } as StateCell<T>
  }
}

/**
 * Construct a state cell with [builder], initialized with a value shared through
 * [LocalSharedInitialValues]. The [defaultValue] function is used to obtain the shared
 * value when it is missing. Updates of the cell are written back to the shared value.
 */
@Composable
fun <T> ElnoviaContext.stateWithDurableInit(
  key: Key<T, in SharedInitialValuesDomain>,
  defaultValue: () -> T,
  builder: @Composable ElnoviaContext.(T) -> StateCell<T>
): StateCell<T> {
  val sharedState = LocalSharedInitialValues.current
  val initialState = builder(this, sharedState.getOrInit(key, defaultValue))
  // Reads go through initialState. Each update computes the new value from the previous one and
  // stores it under key, so a later call with the same key starts from it.
  return state({ read(initialState) }) { f ->
    initialState.update { prev ->
      f(prev).also { result ->
        @Suppress("UNCHECKED_CAST")
        sharedState.update(key as Key<Any, SharedInitialValuesDomain>) { result }
      }
    }
  }
}

@Composable
fun ElnoviaContext.globalResizable(
  name: String,
  defaultSize: DpSize,
  borders: EnumSet<Edge> = enumSetOf(Edge.End, Edge.Bottom),
  modifier: Modifier = Modifier,
  builder: @Composable ElnoviaContext.() -> Unit) {
  // Converts the DpSize into the ProposedSize overload.
  globalResizable(name, ProposedSize(defaultSize.width, defaultSize.height), borders, modifier, builder)
}

@Composable
fun ElnoviaContext.globalResizable(
  name: String,
  defaultProposedSize: ProposedSize,
  borders: EnumSet<Edge> = enumSetOf(Edge.End, Edge.Bottom),
  modifier: Modifier = Modifier,
  builder: @Composable ElnoviaContext.() -> Unit) {
  // A size cell stored against the current user, so every globalResizable with this name shares
  // and keeps it.
  val cell = durableState(currentUser(), name) { defaultProposedSize }
  Resizable(modifier, cell, borders, builder = { builder(this@globalResizable) })
}

@Composable
fun <T : Any> ElnoviaContext.globalState(
  name: String,
  init: () -> T
): StateCell<T> {
  // Scopes the cell to the current user rather than a caller-given entity.
  return durableState(currentUser(), name, init)
}
