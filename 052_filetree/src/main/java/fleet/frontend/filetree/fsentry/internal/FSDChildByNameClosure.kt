package fleet.frontend.filetree.fsentry.internal

// Property reference to an entry's key, used to index children by name
internal val FSDChildByNameClosure = FSEntry::key
