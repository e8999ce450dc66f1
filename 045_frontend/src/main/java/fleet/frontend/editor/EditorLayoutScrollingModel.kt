package fleet.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.frontend.ui.editor.EditorSettingsKey

/**
 * How the scroll area of an editor layout shows the file status. [showFileStatus] is true while a custom file status,
 * drawn over the editor by its view (as the preview split does), stands in for the editor's own file status and lock
 * indicators; those two indicators are then hidden together, and shown again when it is set to false. An absent
 * setting counts as a hidden indicator, as the scrollable editor reads it. Set it inside a change.
 */
class EditorLayoutScrollingModel(private val editor: EditorLayoutEntity) {
  var showFileStatus: Boolean
    get() = editor.exists() &&
            editor.editorSettings[EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus)] != true
    set(value) {
      // The editor may have been removed before the change runs; there is nothing to write then.
      if (!editor.exists()) return
      editor.editorSettings = editor.editorSettings
        .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus), !value)
        .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFileIsLocked), !value)
    }
}

/** The scrolling model of this editor layout; see [EditorLayoutScrollingModel]. */
val EditorLayoutEntity.scrollingModel: EditorLayoutScrollingModel
  get() = EditorLayoutScrollingModel(this)
