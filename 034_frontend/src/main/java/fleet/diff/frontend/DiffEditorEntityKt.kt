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
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.guessOriginalLineEnding
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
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
 * Opens the file without taking focus, in the last focused window, and returns its editor only
 * when navigation yields exactly one editor layout; otherwise null.
 */
suspend fun loadWorkingCopyEditor(address: FileAddress): EditorEntity? {
  return navigate(
    address.location().toNavigationParams(requestFocus = false),
    ShowOpts(false, base = lastFocusedWindow()),
  )
    ?.editorLayouts()
    ?.singleOrNull()
    ?.editor
}

/**
 * Null-tolerant wrapper, for a diff side that may not exist, such as one side of an added or
 * deleted file.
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
  // Keeps the daemon subscription tied to this composition for as long as the side is shown.
  subscribeToDaemon(editorEntity.editor)

  val editor = editorEntity.editor

  // Diff sides hide breakpoints, foldings and the other editor decorations
  val settings = memo {
    dbEditorSettings(editorEntity.document.locationFileAddress, editorEntity.document.mediaType)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showScrollbarMarks), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showStatusBar), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileTemplatesSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFloatingDebugPanel), false)
  }

  return DiffSideEditor(
    editorData = editorData(
      editor,
      theme,
      settings
    ),
    editorModel = editor.editorModel(pluginScope = pluginScope, readOnly = false),
    lineEnding = lineEnding ?: guessOriginalLineEnding(editorEntity.document.text.view().charSequence())
  )

}

fun ChangeScope.createDiffEditorEntity(
  pluginScope: PluginScope,
  entity: Entity,
  id: String,
  fileAddress: FileAddress?,
  text: Text,
  writable: Boolean = false,
  carets: List<CaretPosition> = emptyList()
): DiffEditorEntity {
  // The document is created in shared scope, unlike the editor entities, which stay in the
  // caller's scope.
  val document = shared {
    createDocument(
      text = text,
      writable = writable,
      location = fileAddress?.let { DocumentLocation(fileAddress, true).withoutErrorHighlighting() }
    )
  }
  val editor = createDiffEditorEntity(pluginScope, entity, id, document, carets)

  // This overload created the document, so it also closes it when the diff editor is disposed.
  editor.onDispose(pluginScope) {
    pluginScope.changeAsync { closeDocumentAction(document) }
  }

  return editor
}

/**
 * The editor made here is owned by the returned entity and disposed with it.
 */
fun ChangeScope.createDiffEditorEntity(
  pluginScope: PluginScope,
  entity: Entity,
  id: String,
  document: DocumentEntity,
  carets: List<CaretPosition> = emptyList()
): DiffEditorEntity {
  return createDiffEditorEntity(
    pluginScope,
    entity,
    id,
    createEditor(document, carets = carets)
  )
}

fun ChangeScope.createDiffEditorEntity(
  pluginScope: PluginScope,
  entity: Entity,
  id: String,
  editor: EditorEntity
): DiffEditorEntity {
  // Disposing the diff entity also disposes the wrapped editor, asynchronously, in a later change.
  val diffEditorEntity = createDiffEditorEntity(entity, id, editor)
  diffEditorEntity.onDispose(pluginScope) {
    pluginScope.changeAsync { editorDisposeAction(editor) }
  }
  return diffEditorEntity
}

fun ChangeScope.createDiffEditorEntity(
  owner: Entity,
  id: String,
  editor: EditorEntity
): DiffEditorEntity =
  DiffExpansionHolder(editor).let { _ ->
    new(DiffEditorEntity) {
      it[DiffEditorEntity.idAttr] = id
      it[DiffEditorEntity.documentAttr] = editor.document
      it[DiffEditorEntity.editorAttr] = editor
      it[DiffEditorEntity.ownerAttr] = owner
    }
  }

fun ChangeScope.DiffExpansionHolder(
  editor: EditorEntity
): DiffExpansionHolder =
  new(DiffExpansionHolder::class) {
    document = editor.document
    this.editor = editor
    // Starts with no expanded regions.
    expanded = Intervals.droppingCollapsed().empty()
  }
