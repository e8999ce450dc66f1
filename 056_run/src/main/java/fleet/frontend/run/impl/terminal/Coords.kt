package fleet.frontend.run.impl.terminal

/** A cell of the terminal screen: its column [col] (x) and its row [row] (y). */
data class Coords(val col: Int, val row: Int) {
  val x: Int get() = col
  val y: Int get() = row
}
