/*
 * Keeps the name of an XML tag in step with its paired tag while carets edit one of them. On each
 * document commit, the component first checks for carets inside a tag declaration. For each caret,
 * it then finds a stored leader/support pair of range markers covering that caret and either
 * copies the leader's name into the support range or rebuilds the pair through getTagNameRanges
 * when the stored one no longer fits. caretLinks holds those pairs between commits and is replaced
 * as a whole on each pass. state is switched to Applying around the mirrored edit so the commit
 * that edit causes is ignored, and range markers of discarded pairs are deleted at the end.
 */
package fleet.language.xml

import andel.editor.DocumentComponent
import andel.editor.EditorCommandType
import andel.editor.RangeMarkerId
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.intersectsNonStrict
import andel.text.replaceOperation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.LocalAnchorStorageEntity
import fleet.common.document.LocalRangeMarker
import fleet.common.document.resolveRangeMarker
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap

interface XmlTagSynchronizer : EditorComponentEntity<DocumentComponent> {
  /**
   * Maps a leader range marker (the tag name being typed in) to its support marker (the paired
   * name that gets rewritten); only pairs kept or rebuilt in the latest onCommit survive.
   */
  var caretLinks: Map<RangeMarkerId, RangeMarkerId>
  var state: SyncState

  fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      override val order: Int
        get() = 1

      override fun onCommit() {
        // Returning while not Tracking keeps the edit applied below from being mirrored again when
        // it commits.
        if (state != SyncState.Tracking) return
        val xmlFile = xmlSyntax(editor) ?: return
        val astAdjusted = xmlFile.astAdjusted ?: return
        val root = astAdjusted.root() ?: return
        // The leaf's parent type is matched either directly as a PresentableNodeAspect or through
        // the aspect map; if no caret sits in an XmlTagDeclaration, the method exits before
        // caretLinks or any marker is touched.
        val isMultiCaretInXmlTag =
          editor.getMultiCaret().carets.any { caret ->
            val leaf = root.leafByOffset(caret.offset)
            val leafParent = leaf?.parent()
            val leafIdeaType =
              leafParent?.let {
                leafParent.type as? PresentableNodeAspect
                ?: PresentableNodeAspect.getAspectMap()[leafParent.type]
              }
            leafIdeaType == XmlTagDeclaration
          }
        if (!isMultiCaretInXmlTag) return

        val newRangeMarkerIds = mutableMapOf<RangeMarkerId, RangeMarkerId>()
        val rangesToReset = mutableListOf<RangeMarkerId>()
        val operations = mutableListOf<Operation>()

        editor.getMultiCaret().carets.forEach { caret ->
          val storage = lookupOne(LocalAnchorStorageEntity::document, editor.document)!!
          val tagNameRangesPair =
            storage.anchorStorage.intervals
              .query(caret.offset, caret.offset)
              .map { RangeMarkerId(it.id) }
              .mapNotNull { rangeMarkerId ->
                caretLinks[rangeMarkerId]?.let {
                  XmlTagNameRanges(
                    leader = rangeMarkerId,
                    support = it,
                  )
                }
              }
              .firstOrNull()

          if (tagNameRangesPair != null) {
            val (leaderRangeMarkerId, supportRangeMarkerId) = tagNameRangesPair
            val leaderRangeMarker = resolveRangeMarker(editor.document, leaderRangeMarkerId)
            val supportRangeMarker = resolveRangeMarker(editor.document, supportRangeMarkerId)
            if (leaderRangeMarker != null && supportRangeMarker != null) {
              // The leader's bounds are inclusive, so a caret right after the last typed letter,
              // e.g. offset 8 for a leader spanning 5..8, still counts as inside; overlapping
              // leader and support ranges fall to the rebuild branch.
              if (leaderRangeMarker.start <= caret.offset && caret.offset <= leaderRangeMarker.end && !supportRangeMarker.intersectsNonStrict(leaderRangeMarker)) {
                // Only the name part is kept: leader text "divx class" yields "divx", which is
                // then compared with the whole support text.
                val leaderValue = editor.document.text.view().string(leaderRangeMarker.start.toInt(), leaderRangeMarker.end.toInt())
                  .takeWhile { !(it.isWhitespace() || it == '<') }
                var supportValue = editor.document.text.view().string(supportRangeMarker.start.toInt(), supportRangeMarker.end.toInt())
                // The pair is carried into the next commit even when both names already match.
                newRangeMarkerIds[leaderRangeMarkerId] = supportRangeMarkerId
                if (leaderValue != supportValue) {
                  // Mirror the edited tag name into the paired tag, keeping its closing slash
                  if (leaderValue.all { it.isLetterOrDigit() || it == ':' } && supportValue.all { it.isLetterOrDigit() || it == ':' }) {
                    when {
                      leaderValue.startsWith('/') -> {
                        supportValue = leaderValue.substring(1)
                      }
                      supportValue.startsWith('/') && !leaderValue.startsWith('/') -> {
                        supportValue = "/" + leaderValue
                      }
                      else -> {
                        supportValue = leaderValue
                      }
                    }
                    // The replacement is computed against the current text and collected, so every
                    // caret's edit is applied together below; e.g. support "div" with leader
                    // "divx" becomes "divx", while names containing characters such as '-' or '.'
                    // are not mirrored.
                    operations += editor.document.text.view().replaceOperation(supportRangeMarker.start.toInt(), supportRangeMarker.end.toInt(), supportValue)
                  }
                }
              }
              else {
                // When the caret has left the leader or the ranges overlap, a fresh pair is looked
                // up at the caret and both stale markers are queued for deletion.
                val tagNameRanges = changeScope.getTagNameRanges(editor.document, caret, root)
                if (tagNameRanges != null) {
                  newRangeMarkerIds += tagNameRanges.leader to tagNameRanges.support
                }
                rangesToReset.add(leaderRangeMarkerId)
                rangesToReset.add(supportRangeMarkerId)
              }
            }
            else {
              // A marker that no longer resolves also gets its pair rebuilt, with both old ids
              // queued for deletion.
              val tagNameRanges = changeScope.getTagNameRanges(editor.document, caret, root)
              if (tagNameRanges != null) {
                newRangeMarkerIds += tagNameRanges.leader to tagNameRanges.support
              }
              rangesToReset.add(leaderRangeMarkerId)
              rangesToReset.add(supportRangeMarkerId)
            }
          }
          else {
            // No stored pair covers this caret, so a new one is looked up and nothing is queued
            // for deletion.
            val tagNameRanges = changeScope.getTagNameRanges(editor.document, caret, root)
            if (tagNameRanges != null) {
              newRangeMarkerIds += tagNameRanges.leader to tagNameRanges.support
            }
          }
        }
        // Replacing the whole map drops links for carets that no longer match any pair.
        caretLinks = newRangeMarkerIds
        if (operations.isNotEmpty()) {
          try {
            state = SyncState.Applying
            // The composed operations go in as one EDIT command under LinkedEditGroupKey, and the
            // finally block restores Tracking even if the edit throws.
            editor.mutateNoCommand(changeScope) {
              command(EditorCommandType.EDIT, LinkedEditGroupKey) {
                document.edit(composeAll(operations))
              }
            }
          }
          finally {
            state = SyncState.Tracking
          }
        }
        // Old markers are deleted only after the edit, and only when their entity still exists.
        rangesToReset.forEach { rangeMarkerId -> entity(LocalRangeMarker.rangeMarkerIdAttr, rangeMarkerId)?.let { changeScope.delete(it) } }
      }
    }
}
