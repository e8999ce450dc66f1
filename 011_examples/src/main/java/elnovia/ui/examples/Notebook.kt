/*
 * Supplies the Notebook gallery entry and the helpers its closures use to build cells. Plain cells
 * take a number from one counter; state cells take an id from a second counter and keep their text
 * in a scope keyed by that id.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.util.AtomicRef
import fleet.util.getAndIncrement
import kotlin.random.Random
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.scope
import elnovia.state
import elnovia.ui.components.NotebookCellState

fun notebookExample(): Gallery {
  return gallery("Notebook", ElnoviaExamples.sourceCodeForFile("Notebook.kt"), NotebookNotebookExampleClosure)
}

/**
 * Inserts the pairs in order on a copy, so each index counts earlier inserts: [a,b] with
 * (1,x),(0,y) gives [a,x,b], then [y,a,x,b].
 */
internal fun List<NotebookCellState<Int, StateCell<String>>>.add(list: List<Pair<Int, NotebookCellState<Int, StateCell<String>>>>): List<NotebookCellState<Int, StateCell<String>>> {
  val res = toMutableList()
  list.forEach { (idx, value) -> res.add(idx, value) }
  return res
}

internal fun randText(): String {
  return Random.nextInt(0, 100).toString()
}

private var counter = AtomicRef(0)

internal fun newCell(): NotebookCellState<Int, String> = NotebookCellState(counter.getAndIncrement(), randText())

@Composable
internal fun ElnoviaContext.newStateCell(): NotebookCellState<Int, StateCell<String>> {
  val id = stateCounter.getAndIncrement()
  // Each cell's state lives in its own scope keyed by the cell id
  val cellState = scope(id) {
    state { randText() }
  }
  return NotebookCellState(id, cellState)
}

private var stateCounter = AtomicRef(0)
