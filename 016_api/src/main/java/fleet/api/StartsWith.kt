package fleet.api

/** Whether [address] is [prefix] itself or lies below it, on the same host. */
fun startsWith(address: FileAddress, prefix: FileAddress): Boolean = address.startsWith(prefix)
