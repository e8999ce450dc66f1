package fleet.frontend.ui.editor

const val CURRENT_EDITOR_TEST_KEY = "editor.root"
