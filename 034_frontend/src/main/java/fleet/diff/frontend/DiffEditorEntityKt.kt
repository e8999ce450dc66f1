/*
 * Builds the editors shown on each side of a diff and the database entities behind them. The
 * createDiffEditorEntity overloads form a chain: raw text becomes a shared document, the document
 * gets an editor, and the editor gets a DiffEditorEntity plus a DiffExpansionHolder bound to the
 * same document and editor. The text overload schedules an async change carrying the document it
 * made when the entity is disposed, and the editor overload does the same with the editor. At
 * composition time, editorForDiff turns an entity into a DiffSideEditor with reduced rendering
 * settings and a resolved line ending. loadWorkingCopyEditor finds the editor of a file opened in
 * the background.
 */
package fleet.diff.frontend

import andel.editor.CaretPosition
import andel.intervals.Intervals
import andel.text.LineEnding
import andel.text.Text
import andel.text.charSequence

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.location
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.withoutErrorHighlighting
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.guessOriginalLineEnding
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.editorLayouts
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.dbEditorSettings
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.editor.subscribeToDaemon
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.shared

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.Theme

/**
 * Navigates in the last focused window without opening or focusing a view. Returns null if
 * navigation yields no view, or if the view has zero or several editor layouts, because
 * singleOrNull gives null in both cases.
 */
suspend fun loadWorkingCopyEditor(address: FileAddress): EditorEntity? {
  val viewEntity = navigate(address.location().toNavigationParams(), ShowOpts(open = false, focus = false, window = lastFocusedWindow()))
  return viewEntity?.let(::editorLayouts)?.singleOrNull()?.editor
}

/**
 * Nullable wrapper: a null entity yields null, and editorForDiff is not called.
 */
@Composable
fun ElnoviaContext.maybeEditorForDiff(
  pluginScope: PluginScope,
  editorEntity: DiffEditorEntity?,
  theme: Theme,
  lineEnding: LineEnding? = null
): DiffSideEditor? =
  editorEntity?.let { editorEntity ->
    editorForDiff(pluginScope, editorEntity, theme, lineEnding = lineEnding)
  }


@Composable
fun ElnoviaContext.editorForDiff(
  pluginScope: PluginScope,
  editorEntity: DiffEditorEntity,
  theme: Theme,
  lineEnding: LineEnding? = null
): DiffSideEditor {
  subscribeToDaemon(editorEntity.editor)

  val editor = editorEntity.editor

  // Diff sides hide breakpoints, foldings and the other editor decorations
  val settings = memo {
    // Starts from the settings stored for the document's file address and media type, then forces
    // each listed decoration flag to false on top of them.
    dbEditorSettings(editorEntity.document.locationFileAddress, editorEntity.document.mediaType)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showScrollbarMarks), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showStatusBar), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileTemplatesSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFloatingDebugPanel), false)
  }

  // The rendering data combines the editor, the theme and the trimmed settings, so a theme change
  // gives a new DiffSideEditor on the next composition.
  val editorData = editorData(editor, theme, settings)
  val editorModel = editor.editorModel(pluginScope, false)
  // An explicit line ending wins, then the one on the entity; otherwise it is guessed from the
  // document's current text.
  val sideLineEnding = lineEnding ?: editorEntity.lineEnding ?: editorEntity.document.text.view().charSequence().guessOriginalLineEnding()
  return DiffSideEditor(editorData, editorModel, sideLineEnding)
}

/**
 * Entry point for text that has no document yet. The document is created inside shared; it gets a
 * location only when fileAddress is non-null, and that location has error highlighting turned off.
 * With the default writable = false, the side is read-only unless the caller asks otherwise.
 */
fun ChangeScope.createDiffEditorEntity(pluginScope: PluginScope, entity: Entity, id: String, fileAddress: FileAddress?, text: Text, lineEnding: LineEnding? = null, writable: Boolean = false, carets: List<CaretPosition> = emptyList()): DiffEditorEntity {
  val document = shared {
    createDocument(
      initialText = text,
      writable = writable,
      location = fileAddress?.let { DocumentLocation(fileAddress, true).withoutErrorHighlighting() }
    )
  }
  val diffEditorEntity = createDiffEditorEntity(pluginScope = pluginScope, entity = entity, id = id, document = document, lineEnding = lineEnding, carets = carets)

  // This overload created the document, so it ties an async change carrying that document to the
  // entity's disposal. The nested overload adds a second hook for the editor.
  onDispose(diffEditorEntity, pluginScope) {
    pluginScope.changeAsync(DiffEditorEntityCreateDiffEditorEntityClosure1x1x1(document))
  }
  return diffEditorEntity
}

/**
 * Creates a new editor over an existing document with the given carets, then delegates. Only the
 * editor gets a disposal hook here; the document's lifetime stays with the caller.
 */
fun ChangeScope.createDiffEditorEntity(pluginScope: PluginScope, entity: Entity, id: String, document: DocumentEntity, lineEnding: LineEnding? = null, carets: List<CaretPosition> = emptyList()): DiffEditorEntity {
  val editorEntity = createEditor(document = document, caretPositions = carets)
  val diffEditorEntity = createDiffEditorEntity(pluginScope = pluginScope, entity = entity, id = id, editor = editorEntity, lineEnding = lineEnding)

  return diffEditorEntity
}

/**
 * Takes an editor the caller already has and schedules an async change carrying it when the entity
 * is disposed in pluginScope.
 */
fun ChangeScope.createDiffEditorEntity(pluginScope: PluginScope, entity: Entity, id: String, editor: EditorEntity, lineEnding: LineEnding? = null): DiffEditorEntity {
  val editorEntity = createDiffEditorEntity(owner = entity, id = id, editor = editor, lineEnding = lineEnding)
  onDispose(editorEntity, pluginScope) {
    pluginScope.changeAsync(DiffEditorEntityCreateDiffEditorEntityClosure2x1x1(editor))
  }

  return editorEntity
}

/**
 * Base overload with no disposal hooks. The document attribute is copied from editor.document, so
 * the entity's document and editor never disagree.
 */
fun ChangeScope.createDiffEditorEntity(owner: Entity, id: String, editor: EditorEntity, lineEnding: LineEnding? = null): DiffEditorEntity {
  // The holder is created first but not stored on the entity; it is linked only through the shared
  // document and editor attributes.
  DiffExpansionHolder(editor)
  return new(DiffEditorEntity) {
    it[DiffEditorEntity.idAttr] = id
    it[DiffEditorEntity.documentAttr] = editor.document
    it[DiffEditorEntity.editorAttr] = editor
    it[DiffEditorEntity.ownerAttr] = owner
    it[DiffEditorEntity.lineEndingAttr] = lineEnding
  }
}

fun ChangeScope.DiffExpansionHolder(editor: EditorEntity): DiffExpansionHolder {
  return new(DiffExpansionHolder) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor
    // Each new holder starts with an empty set of expanded intervals.
    it[DiffExpansionHolder.expandedAttr] = Intervals.droppingCollapsed().empty()
  }
}
