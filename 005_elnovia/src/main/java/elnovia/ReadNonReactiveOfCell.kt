package elnovia

/** The value of [cell], read without subscribing the caller to its changes (see [Cell.readNonReactive]). */
fun <T> readNonReactive(cell: Cell<T>): T = cell.readNonReactive()
