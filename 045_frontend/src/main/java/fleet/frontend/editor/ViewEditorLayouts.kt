package fleet.frontend.editor

import fleet.frontend.navigation.ViewEntity

/** The editor layouts shown in [view]: the call form of [ViewEntity.editorLayouts] that takes the view as argument. */
fun editorLayouts(view: ViewEntity<*>): Set<EditorLayoutEntity> = view.editorLayouts()
