/*
 * Directory initializer that does nothing, used when no extra setup is needed.
 */
package fleet.frontend.filetree.fsentry.internal

object FSDNewFSDirectoryClosure : (FSDirectory) -> Unit {
  override fun invoke(directory: FSDirectory) {}
}
