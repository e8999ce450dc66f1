/*
 * Looks up the places for an offset in an editor and presents them: none as a notification, one by
 * opening it, several as an interline under the line. showPlaces captures the offset and retries
 * the lookup through placeCollectionRetry. It then purges older collections on that line and hands
 * over to displayPlaceCollection, which registers a cancellable saga and closes popups.
 * displayPlaceCollectionScope waits on the session's places and completion flag and picks the
 * outcome. navigateAndClose and navigationParameters turn a single place into navigation, and the
 * interline is added at most once per collection through a shared flag.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.delete
import andel.CapturedOffset
import andel.captureOffset
import andel.rebase
import andel.text.textLines

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists

import fleet.api.SourcePosition
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.TabEntity
import com.intellij.openapi.util.text.Strings
import fleet.kernel.waitFor
import fleet.frontend.layout.window
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.editor.ownerTab
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.common.document.documentFileEntity
import fleet.api.FileDescriptor
import fleet.common.document.asDocument
import fleet.common.document.EditorEntity
import fleet.common.places.Place
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.getTextRange
import fleet.frontend.editor.layout
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.LazyLocationViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.NavigationRange
import fleet.frontend.navigation.lazyLocationViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.rete.WithMatchResult
import fleet.navigation.common.api.ViewLocation
import fleet.rpc.core.retry
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/**
 * The whole run is wrapped in tryWithEntities on the editor. The result is always logged, and for
 * a Failure its reason is logged as well.
 */
suspend fun showPlaces(editor: EditorEntity
                       , rawInterlineOffset: Long
                       , codeVisionId: Pair<Long, Int>? = null
                       , showSinglePlaceNotification: Boolean = false
                       , f: suspend (SourcePosition) -> PlaceCollectionEntity) {
  val result = fleet.kernel.tryWithEntities(editor) {
    // Capturing the raw offset lets each later step rebase it onto the text as it is then. Edits
    // made while the lookup runs therefore don't move the interline onto a wrong line.
    val interlineOffset = editor.document.asDocument().captureOffset(rawInterlineOffset)
    // With a code vision id, an interline already shown for that id with a live session is removed
    // instead of running a new lookup, so a repeated request toggles it off.
    if (codeVisionId != null) {
      val existingInterline = entityOnNonUniqueAttribute(PlaceCollectionInterlineEntity.codeVisionIdAttr, codeVisionId)
      if (existingInterline != null && existingInterline.placeCollection.session.exists()) {
        change {
          showExistingPlaceCollection(existingInterline)
        }
        return@tryWithEntities
      }
    }

    logger.trace { "showPlaces - obtaining placeCollection" }
    // A null result from retry ends the call without showing anything.
    val placeCollection = retry(placeCollectionRetry(interlineOffset, editor, f)) ?: return@tryWithEntities
    logger.trace { "showPlaces - placeCollection obtained" }
    // Purging before display leaves the new collection as the only one of its initiator and
    // subject on that line.
    change { purgeObsoletePlacesCollections(editor, placeCollection, interlineOffset) }
      .also {
        logger.trace { "showPlaces - purged obsolete placeCollections" }
      }

    displayPlaceCollection(
      placeCollection = placeCollection,
      codeVisionId = codeVisionId,
      editor = editor,
      interlineOffset = interlineOffset,
      showSinglePlaceNotification = showSinglePlaceNotification,
    )
  }
  logger.debug { "showPlaces ended with result $result" }
  if (result is WithMatchResult.Failure) {
    logger.debug { result.reason.reason }
  }
}

private suspend fun displayPlaceCollection(
  placeCollection: PlaceCollectionEntity,
  codeVisionId: Pair<Long, Int>?,
  editor: EditorEntity,
  interlineOffset: CapturedOffset,
  showSinglePlaceNotification: Boolean) {
  // The saga is registered before any waiting. displayPlaceCollectionScope deletes it once the
  // lookup completes or an early interline is shown.
  val sessionHost = registerAsEditorCancellableSaga(editor)
  change {
    closeAllPopups(editor)
  }
  // coroutineScope suspends until the child job launched inside displayPlaceCollectionScope has
  // finished or been cancelled.
  coroutineScope {
    displayPlaceCollectionScope(
      placeCollection = placeCollection,
      editor = editor,
      sessionHost = sessionHost,
      interlineOffset = interlineOffset,
      codeVisionId = codeVisionId,
      showSinglePlaceNotification = showSinglePlaceNotification
    )
  }
}

/**
 * Pause after a second place appears, before the interline is shown early while the lookup still
 * runs.
 */
private const val MORE_THAN_ONE_RESULT_DELAY_MS: Long = 300

internal val logger by lazy { KLoggers.logger("Places") }

internal fun ChangeScope.purgeObsoletePlacesCollections(
  editorEntity: EditorEntity, newlyCreatedPlacesCollection: PlaceCollectionEntity, interlineOffset: CapturedOffset) {
  val lines = editorEntity.document.text.view().textLines()
  // The captured offset is rebased onto the current text, so the line found is the one the offset
  // sits on now.
  val offset = interlineOffset.rebase(editorEntity.document.asDocument())

  val line = lines.atCharOffset(offset)
  // Interlines overlapping the chars of that line are collected. Only those owned by a place
  // collection other than the new one, with the same initiator and subject, are deleted.
  val obsoletePlacesCollections =
    editorEntity.layout!!.editorMarkup
      .interlines
      .query(line.fromChar, line.toChar)
      .mapNotNull { it.owner }
      .mapNotNull { it as? PlaceCollectionInterlineEntity }
      .mapNotNull { it.placeCollection }
      .filter { it.deprecatedUid() != newlyCreatedPlacesCollection.deprecatedUid() }
      .filter { it.initiator == newlyCreatedPlacesCollection.initiator && it.subject == newlyCreatedPlacesCollection.subject }

  for (placeCollection in obsoletePlacesCollections) {
    placeCollection.delete()
  }
}

internal fun ChangeScope.showPlaceCollection(
  placeCollection: PlaceCollectionEntity?,
  editor: EditorEntity,
  interlineOffset: Long,
  codeVisionId: Pair<Long, Int>?
) {
  // The collection must be non-null. Nothing is added if either the collection or the editor no
  // longer exists.
  if (placeCollection!!.exists() && editor.exists())
    addPlaceCollectionAtOffset(editor, placeCollection, interlineOffset, codeVisionId)
}

suspend fun navigateAndClose(place: PlaceEntity,
                             tabGroup: TabGroupEntity?,
                             sourceLayoutEntity: LayoutEntity?,
                             window: WindowEntity,
                             inPreviewTab: Boolean,
                             focus: Boolean,
                             close: Boolean,
                             notificationText: String? = null) {
  // A place deleted in the meantime is ignored without navigating.
  if (!place.exists()) return
  // Only the first editor layout of the navigation result is used. It stays null when navigation
  // opened nothing, and then no notification is shown.
  val openedEditor = navigate(
    place.navigationParameters(false),
    ShowOpts(
      preferPreviewTab = inPreviewTab,
      focus = focus,
      tabGroup = tabGroup,
      source = sourceLayoutEntity,
      window = window
    ))?.editorLayouts()?.firstOrNull()
  // The notification caret sits at the start of the place's range.
  val offset = place.getTextRange().start
  change {
    notificationText?.let {
      if (openedEditor?.exists() == true) {
        showEditorNotification(
          openedEditor.editor,
          caretOffset = offset,
          arrowHint = null,
          text = it
        )
      }
    }
    if (close) {
      shared { place.closePlace() }
    }
  }
}

/**
 * Builds caret and scroll settings that only the file descriptor branch uses. The UTF-16
 * correction variants are chosen only when patching is required and both originalLine and
 * lineStartOffset are known. With selectPlace the whole range is selected. Otherwise the selection
 * collapses onto the start, e.g. range 10..15 gives caret 10 and selection 10..10.
 */
fun PlaceEntity.navigationParameters(selectPlace: Boolean): NavigationParameters {
  val offset = this.getTextRange().start
  val textRange = this.getTextRange()
  val originalLine = this.originalLine
  val lineStartOffset = this.lineStartOffset
  val place = this.place
  val caretPosition =
    if (this.requiresOffsetsPatching && originalLine != null && lineStartOffset != null) {
      if (selectPlace) {
        NavigationCaretPosition.OffsetWithUTF16Correction(
          offset = offset,
          selectionStart = textRange.start,
          selectionEnd = textRange.end,
          lineNumber = originalLine,
          lineStartOffset = lineStartOffset)
      }
      else {
        NavigationCaretPosition.OffsetWithUTF16Correction(
          offset = offset,
          selectionStart = offset,
          selectionEnd = offset,
          lineNumber = originalLine,
          lineStartOffset = lineStartOffset)
      }
    }
    else {
      if (selectPlace) {
        NavigationCaretPosition.Offset(
          offset = offset,
          selectionStart = textRange.start,
          selectionEnd = textRange.end)
      }
      else {
        NavigationCaretPosition.Offset(
          offset = offset,
          selectionStart = offset,
          selectionEnd = offset,
        )
      }
    }
  // The scroll range always covers the full range, whatever selectPlace is.
  val scrollRange =
    if (this.requiresOffsetsPatching && originalLine != null && lineStartOffset != null) {
      NavigationRange.OffsetsWithUTF16Correction(textRange.start, textRange.end, originalLine, lineStartOffset)
    }
    else {
      NavigationRange.Offsets(textRange.start, textRange.end)
    }
  // A lazy location is navigated through its view type alone, with no caret or scroll range.
  return when (place) {
    is Place.LazyLocation -> {
      ViewLocation(lazyLocationViewTypeId, LazyLocationViewLocation(place.lazyLocation))
        .toNavigationParameters(LazyLocationViewLocation.serializer())
    }
    is Place.FileDescriptor -> {
      val fileNavParams = place.fileDescriptor.toNavigationParams()
      fileNavParams.update {
        this[EditorNavigationParameters.range] = scrollRange
        this[EditorNavigationParameters.navigationCaretPositions] = listOf(caretPosition)
      }
    }
  }
}

/** A code vision asked again for the places it shows already: the shown interline is closed. */
internal fun ChangeScope.showExistingPlaceCollection(existingInterline: PlaceCollectionInterlineEntity) {
  existingInterline.delete()
}

/** The lookup run under [retry]: [f] is asked for the places at the captured offset, rebased onto the current text. */
internal fun placeCollectionRetry(
  interlineOffset: CapturedOffset,
  editor: EditorEntity,
  f: suspend (SourcePosition) -> PlaceCollectionEntity,
): suspend CoroutineScope.() -> PlaceCollectionEntity = {
  val document = editor.document
  val offset = interlineOffset.rebase(document.asDocument())
  f(SourcePosition(FileDescriptor.Document(document.uid, null, document.documentFileEntity?.fileAddress), offset))
}

/**
 * Waits for the places of [placeCollection], then: none are told in a notification, one is opened, several are
 * shown in an interline below the line (early, once more than one is known while the lookup still runs).
 */
internal suspend fun CoroutineScope.displayPlaceCollectionScope(
  placeCollection: PlaceCollectionEntity,
  editor: EditorEntity,
  sessionHost: CancellableEditorSagaEntity,
  interlineOffset: CapturedOffset,
  codeVisionId: Pair<Long, Int>?,
  showSinglePlaceNotification: Boolean,
) {
  // Flag shared by the early-display job and the final branch. It keeps the interline from being
  // added twice when the job already showed it before the lookup completed.
  val interlineShown = AtomicReference<Boolean?>(false)
  fun ChangeScope.showOnce(target: EditorEntity) {
    if (interlineShown.get() != true && placeCollection.exists() && target.exists()) {
      interlineShown.set(true)
      showPlaceCollection(placeCollection, target, interlineOffset.rebase(target.document.asDocument()), codeVisionId)
    }
  }
  logger.trace { "Waiting for placeCollection to be ready" }
  // Waits until the collection or session is gone, a first place arrives, or the session
  // completes.
  waitFor { !placeCollection.exists() || !placeCollection.session.exists() || placeCollection.session.places.isNotEmpty() || placeCollection.session.complete }
  // While the session is still incomplete, a child job watches for a second place. It then waits
  // the delay and shows the interline early, ending the saga.
  if (placeCollection.exists() && placeCollection.session.exists() && !placeCollection.session.complete) {
    logger.trace { "Waiting for additional results" }
    val additionalResultsJob = launch {
      waitFor { !placeCollection.exists() || !placeCollection.session.exists() || placeCollection.session.places.size > 1 }
      delay(MORE_THAN_ONE_RESULT_DELAY_MS)
      change {
        if (sessionHost.exists()) sessionHost.delete()
        showOnce(editor)
      }
    }
    // The main path waits for completion and then cancels the job, so an early display can no
    // longer happen after this point.
    waitFor { !placeCollection.exists() || !placeCollection.session.exists() || placeCollection.session.complete }
    additionalResultsJob.cancel()
  }
  // The saga is removed on every path once waiting ends.
  change {
    if (sessionHost.exists()) sessionHost.delete()
  }
  logger.trace { "Showing places if they exist" }
  // A collection or session deleted meanwhile ends the call silently.
  if (!placeCollection.exists() || !placeCollection.session.exists()) return
  val places = placeCollection.session.places
  logger.trace { "Got ${places.size} places" }
  when (places.size) {
    0 -> {
      // The notice uses the pluralized initial subject and mentions the missing index when the
      // session has no indexing service.
      val subject = Strings.pluralize(placeCollection.initialSubject)
      val text = if (placeCollection.session.hasIndexingService) "No $subject found" else "No $subject found: the workspace is not indexed"
      change {
        if (editor.exists()) showEditorNotification(editor, interlineOffset.rebase(editor.document.asDocument()), null, text)
        // An empty collection is deleted after the notice is shown.
        placeCollection.delete()
      }
    }
    1 -> {
      // A single place opens in the tab group and window of the editor's owning tab, falling back
      // to the last focused window. It opens in a preview tab with focus and the place is closed
      // afterwards. The "1 … found" notice appears only when showSinglePlaceNotification is set.
      val target = editor.layout?.ownerTab() as? TabEntity
      navigateAndClose(places.first(), target?.tabGroup, null, target?.window() ?: lastFocusedWindow(),
                       inPreviewTab = true, focus = true, close = true,
                       notificationText = "1 ${placeCollection.subject} found".takeIf { showSinglePlaceNotification })
    }
    else -> {
      val tabGroup = (editor.layout?.ownerTab() as? TabEntity)?.tabGroup
      // Without a tab group the document is opened in the last focused window first.
      val editorInTab = if (tabGroup == null) {
        // When navigation yields no editor, the original editor is used.
        navigate(FileDescriptor.Document(editor.document.uid, null, editor.document.documentFileEntity?.fileAddress),
                 ShowOpts(window = lastFocusedWindow()))?.editorLayouts()?.firstOrNull()?.editor ?: editor
      }
      else editor
      // showOnce rebases the offset onto the document of the editor it targets.
      change { showOnce(editorInTab) }
    }
  }
}
