package fleet.marine.frontend

import elnovia.Cell
import elnovia.ReadScope
import elnovia.read

internal fun <T> ReadScope.read(cell: Cell<T>): T = cell.read(this)
