/*
 * Defines the diff tab: it registers the tab's view type, opens one editor for each side and
 * builds the tab entity, and runs a worker over every DiffTab. createDiffTab calls openEditor once
 * per side, then records the tab, its two diff editors, empty diff and markup, layout ownership
 * and scratch cleanup in a single change. documentLocation turns a document back into a side
 * location that openEditor can reopen. updateTabDiff launches work for each DiffTab entity.
 */
package fleet.diff.frontend

import andel.text.charSequence
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createScratch
import fleet.common.document.documentFileEntity
import fleet.common.document.isScratch
import fleet.common.document.languageId
import fleet.common.document.maybeShared
import fleet.common.document.mediaType
import fleet.common.document.scratch
import fleet.diff.common.SideBySideDiff
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId
import fleet.util.UID

fun ContributionScope.registerDiffTabViewType(pluginScope: PluginScope) {
  viewType(diffTabTypeId, DiffLocation.serializer()) {
    displayName = "Diff"
    icon = IconKeys.Vcs.diff
    defaultLocation(DiffTabEntityRegisterDiffTabViewTypeClosure1x1)
    Open(DiffTabEntityRegisterDiffTabViewTypeClosure1x2(this, pluginScope))
  }
}

/**
 * Returns null unless both sides open an editor, so a tab never has a missing side.
 */
internal suspend fun createDiffTab(
  name: String,
  left: DiffSideLocation,
  right: DiffSideLocation,
): DiffTab? {
  val leftEditorId = openEditor(left)
  val rightEditorId = openEditor(right)
  // If only one side opened, that editor is passed to maybeShared inside its own change before
  // giving up, so it is not simply left behind.
  val diffEditors = if (leftEditorId == null || rightEditorId == null) {
    change {
      if (leftEditorId != null) {
        maybeShared(leftEditorId, DiffTabEntityCreateDiffTabClosure3x1x1(leftEditorId))
      }
      if (rightEditorId != null) {
        maybeShared(rightEditorId, DiffTabEntityCreateDiffTabClosure3x2x1(rightEditorId))
      }
    }
    null
  } else {
    leftEditorId to rightEditorId
  } ?: return null
  // One uid serves both sides, so the two diff editor ids differ only by suffix, such as
  // "U-Foo-left" and "U-Foo-right" for uid U and name Foo.
  val uid = UID.random()
  return change {
    val diffTab = new(DiffTab::class) {
      this.name = name
      this.leftSideTitle = left.title
      this.rightSideTitle = right.title
      this.leftEditor = createDiffEditorEntity(this, "$uid-$name-left", diffEditors.first,
                                               diffEditors.first.document.documentFileEntity?.savedLineSeparator)
      this.rightEditor = createDiffEditorEntity(this, "$uid-$name-right", diffEditors.second,
                                                diffEditors.second.document.documentFileEntity?.savedLineSeparator)
      // The diff and both markups start empty; nothing in this function computes them.
      this.diff = SideBySideDiff(emptyList())
      this.leftMarkup = emptyMarkup(diffEditors.first.document)
      this.rightMarkup = emptyMarkup(diffEditors.second.document)
    }
    // Each side's editor layout is upserted to a relation whose owner is this tab, keyed by the
    // layout, so a later tab on the same layout replaces the owner.
    diffEditors.first.layout?.let { editorLayout ->
      upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, editorLayout) {
        it[EditorTabRelationEntity.ownerEntityAttr] = diffTab
      }
    }
    diffEditors.second.layout?.let { editorLayout ->
      upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, editorLayout) {
        it[EditorTabRelationEntity.ownerEntityAttr] = diffTab
      }
    }
    // A scratch behind either side is tied to the tab through cascadeDelete.
    diffEditors.first.document.scratch?.let {
      cascadeDelete(diffTab, it)
    }
    diffEditors.second.document.scratch?.let {
      cascadeDelete(diffTab, it)
    }
    diffTab
  }
}

/**
 * Tries a file address first, then a scratch by uid, and only then copies the whole current text,
 * with its language and media type, into a Text location.
 */
internal fun documentLocation(title: DiffSideLocationTitle, document: DocumentEntity): DiffSideLocation {
  return document.documentFileEntity?.let { DiffSideLocation.File(title, it.fileAddress) }
         ?: if (document.isScratch()) {
           DiffSideLocation.Editor(title, document.uid)
         }
         else {
           DiffSideLocation.Text(title, document.text.view().charSequence().toString(), language = document.languageId, mediaType = document.mediaType)
         }
}

/**
 * A Text location creates a new scratch with a random name on every call. An Editor location
 * yields null when its uid no longer resolves to a document.
 */
suspend fun openEditor(location: DiffSideLocation): EditorEntity? =
  when (location) {
    is DiffSideLocation.Text -> {
      change {
        val scratch = createScratch(location.value, "diff-tab-editor-${UID.random()}", location.writable, location.mediaType, location.language)
        createEditor(scratch.document, emptyList())
      }
    }
    is DiffSideLocation.Editor -> {
      val doc = byUidOrNull(location.documentId) as DocumentEntity?
      doc?.let { change { createEditor(it, emptyList()) } }
    }
    is DiffSideLocation.File -> {
      loadWorkingCopyEditor(location.address)
    }
  }

/**
 * The per-tab work runs inside a worker named "update diff tab".
 */
fun ContributionScope.updateTabDiff() {
  worker("update diff tab") {
    val diffTabContentsFlow = each(DiffTab::class)
      .map(DiffTabEntityUpdateTabDiffClosure1x1)
    launchOnEach(diffTabContentsFlow, DiffTabEntityUpdateTabDiffClosure1x2())
  }
}

/**
 * A Selection title is rendered as "Selection from " plus the source name.
 */
internal fun DiffSideLocationTitle.toTooltip(): String {
  return when(this){
    is DiffSideLocationTitle.File -> this.address.name
    is DiffSideLocationTitle.Selection -> "Selection from ${this.source.name}"
    is DiffSideLocationTitle.Text -> this.value
  }
}
