package fleet.frontend.filetree.fsentry.internal

// Property reference to an entry's parent directory
internal val FSDCreateOrUpdateChildChildrenOfChildClosure = FSEntry::parent
