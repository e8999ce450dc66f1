package fleet.plugins.devkit.frontend.db

import elnovia.Cell
import elnovia.ReadScope
import elnovia.read
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

internal fun <T> ReadScope.read(cell: Cell<T>): T = cell.read(this)

internal fun <T> HandlerScope.read(cell: Cell<T>): T = cell.readNonReactive()
