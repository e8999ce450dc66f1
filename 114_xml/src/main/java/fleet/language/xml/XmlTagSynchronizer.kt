/*
 * Keeps the opening and closing names of an XML tag in step while the user edits one of them. On
 * each commit, every caret either finds an existing pair of range markers in caretLinks (the
 * marker under the caret is the leader, the other the support) or gets a fresh pair from
 * getTagNameRanges. When a pair still resolves, the caret is inside the leader and the two ranges
 * do not touch, the leader's name text is written over the support. All such edits are composed
 * and applied with the state set to Applying. Stale pairs are replaced, and their markers are
 * deleted only after the edits.
 */
package fleet.language.xml

import andel.editor.Caret
import andel.editor.RangeMarkerId
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.createRangeMarker
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.util.UID
import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.intersectsNonStrict
import andel.text.replaceOperation
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import fleet.common.document.LocalRangeMarker
import fleet.common.document.localAnchorStorage
import fleet.common.document.resolveRangeMarker
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.getAspect
import kotlinx.serialization.builtins.MapSerializer

/**
 * Returns the two tag-name markers ordered so that the name holding the caret is the leader, or
 * null when no matched pair exists. For "<a></a>" the names span 1..2 and 5..6, so a caret at 2
 * makes the opening name the leader.
 */
internal fun ChangeScope.getTagNameRanges(document: DocumentEntity, caret: Caret, root: SyntaxNode?): XmlTagNameRanges? {
  // Without a syntax tree there is no tag to pair.
  if (root == null) return null
  // Lookups run in this order; offset - 1 catches a caret sitting just past the last character of
  // a name. Nodes whose text does not end in '>' are rejected.
  val node = (tagByName(root, caret.offset) ?: tagByName(root, caret.offset - 1) ?: tagByEmptyName(root, caret.offset))?.takeIf { it.text.endsWith('>') } ?: return null
  // A missing name becomes an empty range just after the tag's first character; a missing closing
  // name becomes an empty range just before its last.
  val (openTagNameText, openTagNameRange) = node.name()?.let { it.text to it.textRange } ?: ("" to TextRange(node.startOffset + 1, node.startOffset + 1))
  val (closeTagNameText, closeTagNameRange) = node.closingName()?.let { it.text to it.textRange } ?: ("" to TextRange(node.endOffset - 1, node.endOffset - 1))

  // Equal ranges leave no second name to mirror, and names that already differ are not linked.
  if (openTagNameRange == closeTagNameRange || !openTagNameText.contentEquals(closeTagNameText))
    return null

  val openTagRangeMarker = RangeMarkerId(UID.random())
  val closeTagRangeMarker = RangeMarkerId(UID.random())

  createRangeMarker(document, openTagNameRange.start, openTagNameRange.end, true, true, openTagRangeMarker)
  createRangeMarker(document, closeTagNameRange.start, closeTagNameRange.end, true, true, closeTagRangeMarker)

  // The range check is inclusive at both ends, so a caret right after the opening name still
  // selects it as leader.
  return when (caret.offset) {
    in openTagNameRange.start..openTagNameRange.end -> XmlTagNameRanges(openTagRangeMarker, closeTagRangeMarker)
    else -> XmlTagNameRanges(closeTagRangeMarker, openTagRangeMarker)
  }
}

// Finds the tag whose name is empty, i.e. the parent of a "<>" or "</>" leaf at the offset.
fun tagByEmptyName(tw: SyntaxNode, offset: Long): SyntaxNode? {
  val leafNode = tw.leafByOffset(offset)?.takeIf { it.text.contentEquals("<>") || it.text.contentEquals("</>") }
  return leafNode?.parent()?.takeIf {
    // A node type that is itself a PresentableNodeAspect is compared directly; any other type is
    // looked up in the aspect map.
    with(getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)) {
      (it.type as? PresentableNodeAspect ?: get(it.type)) == XmlTagDeclaration
    }
  }
}

/**
 * Per-editor entity holding the leader-to-support marker links and the sync state.
 */
data class XmlTagSynchronizer(override val eid: EID) : EditorComponentEntity<DocumentComponent> {
  /**
   * Keys are the leader markers (where a caret was) and values their support markers; the map is
   * rewritten on every tracked commit that reaches the caret loop.
   */
  val caretLinks: Map<RangeMarkerId, RangeMarkerId> by caretLinksAttr
  val state: SyncState by stateAttr

  companion object : EntityType<XmlTagSynchronizer>(XmlTagSynchronizer::class, ::XmlTagSynchronizer, EditorComponentEntity) {
    val caretLinksAttr = requiredValue("caretLinks", MapSerializer(RangeMarkerId.serializer(), RangeMarkerId.serializer()))
    val stateAttr = requiredValue("state", SyncState.serializer())
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      override val order: Int = 1

      override fun onCommit() {
        // Any state other than Tracking ends the pass before links or markers are touched.
        if (state != SyncState.Tracking) {
          return
        }

        val tree = xmlSyntax(editor)?.astAdjusted?.root() ?: return
        // If no caret sits on a leaf whose parent is a tag declaration, the pass stops and the
        // existing links are kept unchanged.
        if (editor.multiCaret.carets.none { caret ->
            val leafUnderTheCaret = tree.leafByOffset(caret.offset)
            leafUnderTheCaret?.parent()?.getAspect(PresentableNodeAspect) == XmlTagDeclaration
          }) {
          return
        }

        // LinkedHashMap keeps the links in caret order.
        val updatedLinks: MutableMap<RangeMarkerId, RangeMarkerId> = LinkedHashMap()
        val markersToDelete = mutableListOf<RangeMarkerId>()
        val edits = mutableListOf<Operation>()

        for (caret in editor.multiCaret.carets) {
          // Only markers that are keys of caretLinks count, so a caret inside just a support
          // marker finds nothing here and gets a fresh pair below.
          val linkedRangeMarkers: XmlTagNameRanges? =
            // the document's local anchor storage holds the markers; before the first marker is made there is none
            editor.document.localAnchorStorage()
              ?.anchorStorage?.intervals?.query(caret.offset, caret.offset)
              ?.map { RangeMarkerId(it.id) }
              ?.mapNotNull { leader -> caretLinks[leader]?.let { XmlTagNameRanges(leader, it) } }
              ?.firstOrNull()

          if (linkedRangeMarkers == null) {
            val tagNameRanges = changeScope.getTagNameRanges(editor.document, caret, tree)
            if (tagNameRanges != null) {
              updatedLinks[tagNameRanges.leader] = tagNameRanges.support
            }
          } else {
            val (leader, support) = linkedRangeMarkers

            val (leaderRange, supportRange) = Pair(
              editor.document.resolveRangeMarker(leader),
              editor.document.resolveRangeMarker(support)
            )

            // the link is stale: re-resolve the tag names and drop the old markers
            if (leaderRange == null || supportRange == null ||
                caret.offset !in leaderRange.start..leaderRange.end ||
                supportRange intersectsNonStrict leaderRange
            ) {
              val tagNameRanges = changeScope.getTagNameRanges(editor.document, caret, tree)
              if (tagNameRanges != null) {
                updatedLinks[tagNameRanges.leader] = tagNameRanges.support
              }
              // The old markers are queued for deletion whether or not a new pair was found.
              markersToDelete += leader
              markersToDelete += support
            } else {
              // Mirroring happens only while both names consist of letters, digits or ':'; an
              // empty name also passes.
              fun String.extendedXmlTagNameCharacters(): Boolean = all { it.isLetterOrDigit() || it == ':' }
              fun fixCaretTag(leader: String, support: String): String {
                if (leader.startsWith('/')) {
                  return leader.substring(1)
                }
                if (support.startsWith('/') && !leader.startsWith('/')) {
                  return "/$leader"
                }
                return leader
              }

              // The leader text is cut at the first whitespace or '<', so a leader range reading
              // "ab c" yields "ab".
              val leaderTag = editor.document.text.view().string(leaderRange.start.toInt(), leaderRange.end.toInt()).takeWhile { !it.isWhitespace() && it != '<' }
              val supportTag = editor.document.text.view().string(supportRange.start.toInt(), supportRange.end.toInt())

              // A link that passes the checks is carried into the new map even when no edit is
              // needed.
              updatedLinks[leader] = support

              // For example, renaming the opening "div" to "dib" while the closing name still
              // reads "div" queues a replacement of the closing range with "dib".
              if (leaderTag != supportTag &&
                  leaderTag.extendedXmlTagNameCharacters() &&
                  supportTag.extendedXmlTagNameCharacters()
              ) {
                val fixedTag = fixCaretTag(leaderTag, supportTag)
                // Each operation is built against the current text; the whole list is composed
                // into one edit later.
                edits.add(
                  editor.document.text.view().replaceOperation(supportRange.start.toInt(), supportRange.end.toInt(), fixedTag)
                )
              }
            }
          }
        }

        // Links belonging to carets that no longer sit in a leader are not copied over, so they
        // drop out here.
        changeScope[this@XmlTagSynchronizer, caretLinksAttr] = updatedLinks

        if (edits.isNotEmpty()) {
          // while applying our own edits the synchronizer must not react to the resulting commit
          try {
            changeScope[this@XmlTagSynchronizer, stateAttr] = SyncState.Applying
            editor.mutateNoCommand(changeScope, XmlTagSynchronizerAsComponentOnCommitClosure1x1x2(edits))
          }
          finally {
            // The finally block restores Tracking even if applying the edits throws.
            changeScope[this@XmlTagSynchronizer, stateAttr] = SyncState.Tracking
          }
        }

        // Markers are deleted only after the edits, and any id with no entity left is skipped.
        markersToDelete.forEach { markerId ->
          entity(LocalRangeMarker.rangeMarkerIdAttr, markerId)?.let {
            changeScope.delete(it)
          }
        }
      }
    }
}
