package fleet.git.frontend

// Reference to the address of an amend diff pair, used as a lookup key
internal val GitDiffPatchEntryLookupDiffPairClosure = AmendDiffPair::address
