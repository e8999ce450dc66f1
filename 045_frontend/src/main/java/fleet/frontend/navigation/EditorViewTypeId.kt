package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

/** The view type of editors. */
val editorViewTypeId: ViewTypeId<EditorLocation> = ViewTypeId("editor")
