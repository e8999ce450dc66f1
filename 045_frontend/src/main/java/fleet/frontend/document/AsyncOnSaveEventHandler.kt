/*
 * Suspending callback that takes an OnSaveCommand and returns a Boolean.
 */
package fleet.frontend.document

interface AsyncOnSaveEventHandler {
  suspend fun onAfterDocumentSaved(command: OnSaveCommand): Boolean
}
