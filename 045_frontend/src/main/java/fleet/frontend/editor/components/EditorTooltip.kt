package fleet.frontend.editor.components

/** An editor popup that is a tooltip: the only kind of popup that closing editor popups counts. */
interface EditorTooltip : EditorPopupEntity
