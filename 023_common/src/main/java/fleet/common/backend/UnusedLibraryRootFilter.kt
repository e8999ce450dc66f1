/*
 * Predicate matching library roots whose used() check returns false.
 */
package fleet.common.backend

internal object UnusedLibraryRootFilter : (ExternalLibraryRootEntity) -> Boolean {
  override operator fun invoke(libraryRoot: ExternalLibraryRootEntity): Boolean {
    return !libraryRoot.used()
  }
}
