/*
 * Turns navigation requests into open editors with carets, folds, scroll position and search
 * highlighting, and compares two editor locations for sameness or nearness. editorView registers a
 * dispatcher that maps navigation parameters to editor view locations. openEditorLayout either
 * reuses a loaded document through openDocumentAndNavigate or opens the file through
 * openTextDocument. navigateInEditor repositions an already open layout. Caret positions in a
 * location belong to some document version, so resolveAndFilterValidCaretPositions rebases them
 * onto the current text and drops or clamps what falls outside it.
 */
package fleet.frontend.navigation

import andel.editor.CaretPosition
import andel.editor.EditorScrollKind
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.set

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.okToReclaim
import fleet.common.document.version
import fleet.common.util.rebase
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate
import fleet.frontend.editor.scrollTo
import fleet.kernel.change
import fleet.kernel.rebase.awaitLocalChangesToldBack
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.tracing.spannedScope
import fleet.util.UID
import fleet.util.nextLongValue

import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

import elnovia.model.editorScheme

import kotlin.math.abs

val EditorViewTypeId: ViewTypeId<EditorLocation> = ViewTypeId("editor")

val fileAttributesNavPreprocessor: NavigationParametersPreprocessor = FileAttributesNavPreprocessor

/**
 * An Address becomes a file location; a Document keeps its id, last edit id and fallback file
 * address, so a later lookup can find the loaded document or reopen the file.
 */
internal fun FileDescriptor.navigationLocation(): NavigationLocation {
    return when (this) {
        is FileDescriptor.Address -> NavigationLocation.File(fileAddress)
        is FileDescriptor.Document -> NavigationLocation.Document(documentId, lastEditId, fallbackFileAddress)
    }
}

fun ContributionScope.editorView() {
    // Parameters that EditorLocation cannot parse give null here, so this dispatcher offers no
    // editor view for them.
    fileNavigationDispatcher(80) { parameters ->
        EditorLocation.fromNavigationParameters(parameters)?.let { location ->
            ViewLocation(EditorViewTypeId, location)
        }
    }
}

private fun findOpenedDocument(editorLocation: EditorLocation): DocumentEntity? {
    return editorLocation.location.lookupDocument()
}

/**
 * A Document location first tries the document already loaded. If there is none, or
 * openDocumentAndNavigate returns null because the document vanished, the fallback file address is
 * opened instead. Without that address the result is null.
 */
suspend fun openEditorLayout(location: EditorLocation): EditorLayoutEntity? = spannedScope("openEditorLayout") {
    val rocationLocation = location.location
    when (rocationLocation) {
        is NavigationLocation.Document -> {
            val document = rocationLocation.lookupDocument()
            if (document != null) {
                openDocumentAndNavigate(document, location)?.let { return@spannedScope it }
            }
            val fileAddress = rocationLocation.fallbackFileAddress ?: return@spannedScope null
            openTextDocument(fileAddress, ViewEntityNavigatorsOpenEditorLayoutClosure2x2x1(location))
        }
        
        is NavigationLocation.File -> {
            // The lookup by file address attribute returns a general entity, so it is cast to the
            // file entity type; null means the file has no loaded document.
            val documentFile = DocumentFileEntity.fileAddressAttr.entity(rocationLocation.fileAddress) as DocumentFileEntity?
            val document = documentFile?.document
            // A document that nothing retains is reclaimed by the workspace a few seconds after its last tab closed.
            // Reclaimed while its editor is made here (the file opened again meanwhile), it gives no layout; reclaimed
            // there before the new editor reached the workspace, its deletion comes here before the workspace tells the
            // editor back, and takes the editor with it. The file is then opened anew.
            val unretained = document != null && okToReclaim(document)
            val layout = document?.let { openDocumentAndNavigate(it, location) }
            // The wait is capped at five seconds; on timeout the code carries on and the exists
            // check below decides.
            if (layout != null && unretained) withTimeoutOrNull(5.seconds) { awaitLocalChangesToldBack() }
            // A layout deleted along with its reclaimed document fails exists(), and so does a
            // missing document, so both cases reopen the file from its address.
            layout?.takeIf { it.exists() }
                ?: openTextDocument(rocationLocation.fileAddress, ViewEntityNavigatorsOpenEditorLayoutClosure2x3(location))
        }
    }
}

/**
 * Carets and folds are computed as two concurrent tasks, and the fold task is handed the caret
 * task so it can depend on it. await rethrows a failure from either task, so no editor is made
 * then. The result is null when the document no longer exists once the change runs.
 */
internal suspend fun openDocumentAndNavigate(document: DocumentEntity, location: EditorLocation): EditorLayoutEntity? {
    val scrollRange = location.scrollRange
    val (caretPositions, foldRanges) = supervisorScope {
        val carets = async(block = ViewEntityNavigatorsOpenDocumentAndNavigateCaretsClosure2x1(location, document))
        val folds = async(block = ViewEntityNavigatorsOpenDocumentAndNavigateFoldsClosure2x1(location, document, carets))
        carets.await() to folds.await()
    }
    return change {
        // The document can be deleted while this function is suspended awaiting carets and folds,
        // so existence is checked inside the change.
        if (document.exists()){
            val editor = createEditor(document, caretPositions, foldRanges)
            val layout = editor.layout ?: error("failed to create editor layout for $location")
            // The scroll target is the explicit scroll range if present, otherwise the selection
            // of the last caret. With neither, no scroll happens.
            val scrollToRange = scrollRange?.toTextRange(document.text)
                ?: caretPositions.lastOrNull()?.let { TextRange(it.selectionStart, it.selectionEnd) }
            scrollToRange?.let { (start, end) ->
                scrollTo(layout, start, end, EditorScrollKind.Gravitate, EditorScrollKind.GoldenRatio, false)
            }
            location.searchEntryRange?.let { addSearchEntryMarkup(editor, it) }
            layout
        } else {
            null
        }
    }
}

/**
 * Highlights the search hit with one interval in the scheme's searchResults style on layer 0,
 * bound to both the editor and its document so it is shown only in this editor.
 */
private fun ChangeScope.addSearchEntryMarkup(editor: EditorEntity, searchEntryRange: NavigationRange) {
    val range = searchEntryRange.toTextRange(editor.document.text)
    val interval = Interval(nextLongValue(), range.start, range.end,
                            false, false,
                            editorScheme.searchResults)
    new(SearchEntryMarkupEntity::class) {
        this[DocumentMarkupEntity.DebugNameAttr] = "search_entry"
        this[DocumentMarkupEntity.LayerAttr] = 0
        this[EditorComponentEntity.editorAttr] = editor
        this[DocumentComponentEntity.documentAttr] = editor.document
        this[DocumentMarkupEntity.IntervalsAttr] = Intervals.fromIntervals(listOf(interval))
    }
}

/**
 * Does nothing, not even scroll, when no caret survives resolution, for example when every caret
 * lies beyond the document end. A location with only a scroll range still gets one caret from
 * caretPositions().
 */
suspend fun navigateInEditor(editorLayout: EditorLayoutEntity, location: EditorLocation) {
    val scrollRange = location.scrollRange
    val caretPositions = location.caretPositions()
    val resolvedCarets = resolveAndFilterValidCaretPositions(editorLayout.document, location.location, caretPositions.orEmpty())
    if (resolvedCarets.isNotEmpty()) {
        change {
            val editor = editorLayout.editor
            editor.navigate(this, f = ViewEntityNavigatorsNavigateInEditorClosure2x1(location, resolvedCarets, editor))

            val scrollToRange = scrollRange?.toTextRange(editorLayout.document.text)
                ?: resolvedCarets.last().let { lastCaretPosition ->
                    TextRange(lastCaretPosition.selectionStart, lastCaretPosition.selectionEnd)
                }
            val (start, end) = scrollToRange
            // Unlike a freshly opened editor, the last argument here is the editor's current
            // visibility.
            scrollTo(editorLayout, start, end, EditorScrollKind.Gravitate, EditorScrollKind.GoldenRatio, editorLayout.editor.visible)
        }
    }
}

// Falls back to a single caret at the start of the scroll range when no caret positions are given
internal fun EditorLocation.caretPositions(): List<NavigationCaretPosition>? {
    // Returns null when the location has neither carets nor a scroll range; callers treat that as
    // no carets.
    return caretPositions ?: scrollRange?.let { range ->
        listOf(
            when (range) {
                is NavigationRange.Offsets -> NavigationCaretPosition.Offset(range.startOffset)
                is NavigationRange.OffsetsWithUTF16Correction ->
                    NavigationCaretPosition.OffsetWithUTF16Correction(range.startOffset, range.lineNumber, range.lineStartOffset)
            }
        )
    }
}

/**
 * Converts each navigation caret against the current text and rebases its offset and selection. A
 * Document location rebases from its own version; otherwise the document's latest edit id is used.
 * Carets whose offset falls outside 0..length are dropped, and any remaining out-of-range
 * selection is clamped around the offset.
 */
internal fun resolveAndFilterValidCaretPositions(
    documentEntity: DocumentEntity,
    navigationLocation: NavigationLocation,
    caretPositions: List<NavigationCaretPosition>,
): List<CaretPosition> {
    // The length is read from the current text, since rebased positions refer to that text.
    val documentLength = documentEntity.text.charCount
    return caretPositions
        .map { it.toCaretPosition(documentEntity.text) }
        // rebase positions from the navigation's document version onto the current one
        .map { caretPosition ->
            val location = FileDescriptor.Document(
                documentEntity.uid,
                if (navigationLocation is NavigationLocation.Document) navigationLocation.version else documentEntity.editLog.ids.lastOrNull()?.let(UID::fromString),
                documentEntity.documentFileEntity?.fileAddress
            )
            // The casts rely on rebase returning the same kind of source object it was given.
            val offset = (SourcePosition(location, caretPosition.offset).rebase() as SourcePosition).offset
            val selection = caretPosition.selectionOrNull()?.let { (SourceRange(location, it).rebase() as SourceRange).range }
                ?: TextRange(offset, offset)
            CaretPosition(offset, selection.start, selection.end)
        }
        .filter { it.offset in 0..documentLength }
        // clamp selections that fall outside the document
        .map {
            // With a length of 100, a caret at 40 whose selection runs 30..120 becomes 30..100. A
            // selection of 50..120 becomes 40..100, because the start is coerced into 0..offset.
            if (it.selectionStart in 0..documentLength && it.selectionEnd in 0..documentLength) {
                it
            }
            else {
                CaretPosition(it.offset,
                              it.selectionStart.coerceIn(0L, it.offset),
                              it.selectionEnd.coerceIn(it.offset, documentLength))
            }
        }
}

/**
 * When both locations are present they must resolve to the same opened document and have equal
 * caret lists. If either document is not loaded the result is false. Two nulls are equal; a single
 * null is not.
 */
fun areSamePlaces(first: EditorLocation?, second: EditorLocation?): Boolean {
    if (first != null && second != null) {
        val firstDocument = findOpenedDocument(first) ?: return false
        val secondDocument = findOpenedDocument(second) ?: return false
        if (firstDocument != secondDocument) return false
        return first.caretPositions == second.caretPositions
    } else {
        return first == second
    }
}

fun areNeighbourPlaces(first: EditorLocation?, second: EditorLocation?): Boolean {
    if (first != null && second != null) {
        val firstDocument = findOpenedDocument(first)
        val secondDocument = findOpenedDocument(second)
        // Also passes when both lookups give null, which the else branch below handles by file
        // address.
        if (firstDocument != secondDocument) return false
        if (firstDocument != null && secondDocument != null) {
            val firstCaretPositions = (first.caretPositions ?: emptyList())
            val secondCaretPositions = (second.caretPositions ?: emptyList())
            if (firstCaretPositions.size != secondCaretPositions.size) return true
            firstCaretPositions.zip(secondCaretPositions).forEach { (firstCaretPosition, secondCaretPosition) ->
                val firstLineNumber = firstCaretPosition.neighbourLineNumber(firstDocument, firstDocument)
                val secondLineNumber = secondCaretPosition.neighbourLineNumber(firstDocument, secondDocument)
                if (abs(firstLineNumber - secondLineNumber) > 4L) return false
            }
            return true
        }
        else {
            return (first.location.locationFileAddress == second.location.locationFileAddress)
        }
    }
    else {
        return first == second
    }
}

/**
 * LineColumn and OffsetWithUTF16Correction carry their own line number. An Offset is clamped to
 * the first document's length and then looked up as a line in the given document.
 */
private fun NavigationCaretPosition.neighbourLineNumber(firstDocument: DocumentEntity, document: DocumentEntity): Long {
    return when(this) {
        is NavigationCaretPosition.LineColumn -> line
        is NavigationCaretPosition.Offset -> {
            val offset = offset.coerceIn(0L, firstDocument.text.charCount)
            document.text.view().lineAt(offset).line
        }

        is NavigationCaretPosition.OffsetWithUTF16Correction -> lineNumber
    }
}
