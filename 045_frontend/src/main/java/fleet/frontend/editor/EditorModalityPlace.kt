package fleet.frontend.editor

/** Where in an editor a modal entity sits: in an interline between lines, or in the header above the text. */
enum class EditorModalityPlace {
  Interline,
  Header,
}
