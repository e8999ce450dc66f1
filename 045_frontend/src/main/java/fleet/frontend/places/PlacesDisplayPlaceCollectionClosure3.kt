/*
 * Shows the result of a place-collection search once its session settles. It waits for the
 * collection to be ready. If the session still exists and is incomplete, it launches a side job
 * and keeps it running until a second wait returns. It then applies a change with the saga and
 * branches on how many places the session holds: none, exactly one, or several. The interlineShown
 * reference is given to both the side job and the multi-place change, so both work on the same
 * holder.
 */
package fleet.frontend.places

import andel.CapturedOffset
import com.intellij.openapi.util.text.Strings
import com.jetbrains.rhizomedb.exists
import fleet.api.FileDescriptor
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.complete
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.window
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.waitFor
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs as a suspend function on the caller's coroutine scope, and that scope is the one the side
 * job is launched in.
 */
internal class PlacesDisplayPlaceCollectionClosure3(private val placeCollection: PlaceCollectionEntity,
                                                    private val editor: EditorEntity,
                                                    private val cancellableSaga: CancellableEditorSagaEntity,
                                                    private val interlineOffset: CapturedOffset,
                                                    private val codeVisionId: Pair<Long, Int>,
                                                    private val showSinglePlaceNotification: Boolean) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Starts as false but is typed as a nullable Boolean, so the closures that receive it can also
    // store null.
    val interlineShown = AtomicReference<Boolean?>(false)
    logger.trace { "Waiting for placeCollection to be ready" }
    waitFor(PlacesDisplayPlaceCollectionClosure3x2(placeCollection))
    // Re-checks existence after the wait, because the collection or its session may be deleted in
    // the meantime; only an incomplete session needs the extra wait.
    if (placeCollection.exists() && placeCollection.session.exists() && !placeCollection.session.complete) {
      logger.trace { "Waiting for additional results" }
      // Launched rather than awaited, so it runs at the same time as the wait on the next line.
      val additionalResultsJob = scope.launch(block = PlacesDisplayPlaceCollectionWaitAndShowInterlineJobClosure3x1(placeCollection,
                                                                                                                   cancellableSaga,
                                                                                                                   interlineShown,
                                                                                                                   editor,
                                                                                                                   interlineOffset,
                                                                                                                   codeVisionId))
      waitFor(PlacesDisplayPlaceCollectionClosure3x4(placeCollection))
      // Cancelling after the wait returns stops the side job from running on past the point where
      // results are shown.
      additionalResultsJob.cancel()
    }
    // Runs whether or not the extra wait happened, and before any places are read.
    change(PlacesDisplayPlaceCollectionClosure3x5(cancellableSaga))
    logger.trace { "Showing places if they exist" }
    // Checked again because the change or the waits above may leave the collection or session
    // gone, and then nothing is shown.
    if (placeCollection.exists() && placeCollection.session.exists()) {
      val places = placeCollection.session.places
      logger.trace { "Got ${places.size} places" }
      when (places.size) {
        0 -> {
          val hasIndexingService = placeCollection.session.hasIndexingService
          // The plural of the initial subject is used in the empty-result change, together with
          // whether an indexing service is present.
          val subject = Strings.pluralize(placeCollection.initialSubject)
          change(PlacesDisplayPlaceCollectionClosure3x8(hasIndexingService, subject, editor, interlineOffset, placeCollection))
        }
        1 -> {
          // Null when the editor has no layout or owner tab; then the tab group is null and the
          // window falls back to the last focused one.
          val target = editor.layout?.ownerTab()
          // The notification text, for example "1 usage found" when the subject is usage, is
          // passed only when showSinglePlaceNotification is true, otherwise null.
          navigateAndClose(places.first(),
                           target?.tabGroup,
                           null,
                           target?.window() ?: lastFocusedWindow(),
                           true,
                           true,
                           true,
                           "1 ${placeCollection.subject} found".takeIf { showSinglePlaceNotification })
        }
        else -> {
          // more than one
          val tabGroup = editor.layout?.ownerTab()?.tabGroup
          // An editor outside any tab group has its document opened in the last focused window.
          // The first editor of the resulting layout is used, or the original editor if navigation
          // yields none.
          val editorInTab = if (tabGroup == null) {
            navigate(location = FileDescriptor.Document(uid = editor.document.uid,
                                                        puid = null,
                                                        fileAddress = editor.document.documentFileEntity?.fileAddress),
                     opts = ShowOpts(targetWindow = lastFocusedWindow()))?.editorLayouts()?.firstOrNull()?.editor ?: editor
          }
          else {
            editor
          }

          // Both the tabbed editor and the original one are passed, so the change can tell them
          // apart when they differ.
          change(PlacesDisplayPlaceCollectionClosure3x9(interlineShown,
                                                        placeCollection,
                                                        editorInTab,
                                                        interlineOffset,
                                                        editor,
                                                        codeVisionId))
        }
      }
    }
  }
}
