package fleet.mercury.common

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.lookupProjectRoot

/** Label of the project roots that the IntelliJ backend configures, which also serves mobile projects. */
private const val MERCURY_PROJECT_ROOT_LABEL = "intellij"

/**
 * The backend project root at [fileAddress] or, failing that, at the nearest folder above it;
 * null when none of them is such a root.
 */
fun lookupMercuryProjectRoot(fileAddress: FileAddress): SharedProjectRootEntity? =
  generateSequence(fileAddress) { it.parent() }.firstNotNullOfOrNull { lookupProjectRoot(it, MERCURY_PROJECT_ROOT_LABEL) }
