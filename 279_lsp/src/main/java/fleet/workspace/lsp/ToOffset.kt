package fleet.workspace.lsp

import andel.text.Text

import org.eclipse.lsp4j.Position

/**
 * The offset of [position] in [text], or null when the position lies outside of it.
 */
fun toOffset(position: Position, text: Text): Long? = position.toOffset(text)
