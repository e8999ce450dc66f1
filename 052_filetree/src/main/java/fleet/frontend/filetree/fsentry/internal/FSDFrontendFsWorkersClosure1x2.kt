package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress
import fleet.common.topology.Filesystem

// Pairs a directory address with the filesystem of its host, or null if that host has none
internal val FSDFrontendFsWorkersClosure1x2: (FileAddress) -> Pair<Filesystem, FileAddress>? =
  lookup@{ dirAddress ->
    val fs = Filesystem.lookup(dirAddress.hostId)
             ?: return@lookup null
    // Only roots whose host has a filesystem get a pair; a null result means the root is skipped.
    fs to dirAddress
  }
