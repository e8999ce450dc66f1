package fleet.frontend.filetree.fsentry.internal

internal fun FSDirectory.childKey(name: String): Pair<Int, String> = childKey(this, name)
