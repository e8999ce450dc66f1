/*
 * Creates scratch documents with durable tab entities that record each scratch id and its caret
 * positions, and opens them in an editor. openScratchEditor picks an unused UntitledN name, then
 * creates the scratch, its tab and an explicitly-opened marker in one change. It then calls
 * navigateToScratch, which opens the document at the tab's carets and links the tab's lifetime to
 * the scratch. scratchTabExt registers a worker that launches
 * ScratchTabEntityScratchTabExtClosure1x1 for each tab entity.
 */
package fleet.frontend.editor.scratch

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version
import fleet.common.document.ScratchId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileDescriptor
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.EditorEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.createScratch
import fleet.common.document.location
import fleet.frontend.editor.editorLayouts
import fleet.frontend.isSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.onDispose
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.cascadeDelete
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker

/**
 * scratchId matches the scratchIdAttr of a ScratchDocumentEntity; openScratchEditor uses that
 * match to find the tab's document.
 */
@Version("1")
internal data class ScratchTabEntity(override val eid: Int) : Entity {
  var scratchId: ScratchId by ScratchIdAttr
  var caretPositions: List<CaretPosition> by CaretPositionsAttr

  companion object : DurableEntityType<ScratchTabEntity>(ScratchTabEntity::class, 1, ::ScratchTabEntity) {
    val ScratchIdAttr = requiredValue("scratchId", ScratchId.serializer())
    val CaretPositionsAttr = requiredValue("caretPositions", ListSerializer(CaretPosition.serializer()))
    @get:JvmName("getScratchIdAttribute") val scratchIdAttr get() = ScratchIdAttr
    @get:JvmName("getCaretPositionsAttribute") val caretPositionsAttr get() = CaretPositionsAttr
  }
}

fun ContributionScope.scratchTabExt() {
  worker("create editor for scratch tab") {
    ScratchTabEntity.launchOnEachEntity(ScratchTabEntityScratchTabExtClosure1x1())
  }
}

/**
 * Opens a temporary scratch file with the given content in the editor and selects it.
 *
 * Thrown exceptions:
 * 1. [IllegalArgumentException] - if called from the supervisor
 * 2. [IllegalStateException] - if things have not gone to plan, and the scratch file could not be opened or navigated to.
 */
suspend fun openScratchEditor(
  text: String,
  showOpts: ShowOpts,
  mediaType: MediaType? = null,
  languageId: LanguageId? = null,
) {
  // Throws IllegalArgumentException in the supervisor before any entity is read or created.
  require(!isSupervisor())
  // Collects the names of scratches that still have tabs; mapNotNull drops tabs whose scratch
  // document no longer exists.
  val knownNames: Set<String> = ScratchTabEntity.all()
    .mapNotNull { scratchTab ->
      entity(ScratchDocumentEntity.scratchIdAttr, scratchTab.scratchId)
    }
    .map(ScratchDocumentEntity::fallbackName).toSet()
  val untitledName = generateScratchName(knownNames)
  // insert scratch doc and create its tab and navigate to tab
  val (scratch, scratchTab) = change {
    val newScratch =
      createScratch(
        text = text,
        fallbackName = untitledName,
        mediaType = mediaType,
        languageId = languageId,
      )
    val scratchTab = new(ScratchTabEntity) {
      it[ScratchTabEntity.scratchIdAttr] = newScratch.scratchId
      it[ScratchTabEntity.caretPositionsAttr] = listOf(CaretPosition(0L))
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
    new(ExplicitlyOpenedScratchEntity) {
      it[ExplicitlyOpenedScratchEntity.scratchTabAttr] = scratchTab
    }
    newScratch to scratchTab

  }
  // A null result is turned into IllegalStateException by error(); the scratch and tab created
  // above are not removed here.
  navigateToScratch(scratchTab, scratch, showOpts) ?: run { error("failed to open scratch file") }
}

internal suspend fun navigateToScratch(
  scratchTab: ScratchTabEntity,
  scratch: ScratchDocumentEntity,
  showOpts: ShowOpts,
): EditorEntity? {
  // A scratch deleted in the meantime yields null instead of navigating to a missing document.
  if (!scratch.exists()) {
    return null
  }
  val editorLocation =
    EditorLocation(
      location(scratch.document) as FileDescriptor,
      caretPositions = scratchTab.caretPositions.map(NavigationCaretPosition::Offset),
    )
  val view = navigate(editorViewTypeId, editorLocation, showOpts) ?: return null
  val editorLayouts = view.editorLayouts() ?: return null
  // Yields null unless the view has exactly one editor layout.
  val editor: EditorEntity = editorLayouts.singleOrNull()?.editor ?: return null
  change {
    // once the tab is disposed, remove the scratch and its document
    scratchTab.onDispose { scope ->
      scope.changeAsync {
        // Checked again because the scratch may already be gone when the tab is disposed.
        if (scratch.exists()) {
          delete(scratch.document)
          delete(scratch)
        }
      }
    }
    // If the scratch still exists, deleting it later also deletes the tab; if it vanished during
    // navigation, the tab is deleted at once.
    if (scratch.exists()) {
      cascadeDelete(scratch, scratchTab)
    }
    else {
      delete(scratchTab)
    }
  }
  return editor
}

/**
 * Returns the lowest UntitledN, counting from 1, that is not in knownNames; for example,
 * {Untitled1, Untitled3} gives Untitled2.
 */
private fun generateScratchName(knownNames: Set<String>): String {
  var i = 1
  while (knownNames.contains("Untitled$i")) i++
  return "Untitled$i"
}
