/*
 * A reusable reference to the editor property of an editor layout, which callers can read or set
 * through the reflection interface.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import kotlin.reflect.KMutableProperty1

internal val AltEnterPopupRunQuickFixActionsWindowClosure: KMutableProperty1<EditorLayoutEntity, EditorEntity> =
  EditorLayoutEntity::editor
