/*
 * Adds a collection of file addresses to a persistent set and returns the resulting set, leaving
 * the original unchanged; duplicates are absorbed.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import kotlinx.collections.immutable.PersistentSet

private object PersistentSetAddAll : (PersistentSet<FileAddress>, Collection<FileAddress>) -> PersistentSet<FileAddress> {
  override fun invoke(set: PersistentSet<FileAddress>, files: Collection<FileAddress>): PersistentSet<FileAddress> {
    return set.addAll(files)
  }
}
