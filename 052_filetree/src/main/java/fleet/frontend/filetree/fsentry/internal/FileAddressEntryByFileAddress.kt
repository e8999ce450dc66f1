package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress

/** The tree entry at this address, or null when none is known. */
fun FileAddress.entryByFileAddress(): FSEntry? = entryByFileAddress(this)
