package fleet.git.frontend

// Reference to the address of a HEAD diff pair, used as a lookup key
internal val GitDiffPatchEntryLookupDiffPairClosure2 = HeadDiffPair::address
