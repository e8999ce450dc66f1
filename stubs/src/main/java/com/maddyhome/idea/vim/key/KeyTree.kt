// Stand-in for the Vim engine's key tree: key sequences leading to commands, per mapping mode.
package com.maddyhome.idea.vim.key

import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import javax.swing.KeyStroke

sealed interface Node<T>

/** A complete key sequence: holds what it runs. */
class CommandNode<T>(val actionHolder: T) : Node<T>

/** A prefix of one or more key sequences. */
class CommandPartNode<T> : Node<T> {
  private val children = HashMap<KeyStroke, Node<T>>()

  operator fun get(key: KeyStroke): Node<T>? = children[key]
  operator fun set(key: KeyStroke, node: Node<T>) {
    children[key] = node
  }
}

/** A command created on first use, bound to its key sequences in the given modes. */
open class LazyVimCommand(
  val keys: Set<List<KeyStroke>>,
  val modes: Set<MappingMode>,
  private val create: () -> EditorActionHandlerBase,
) {
  val instance: EditorActionHandlerBase by lazy { create() }
}

/** Adds [actionHolder] at the end of [keyStrokes] under [root], creating the prefix nodes on the way. */
fun <T> addLeafs(root: CommandPartNode<T>, keyStrokes: List<KeyStroke>, actionHolder: T) {
  var node = root
  for ((i, key) in keyStrokes.withIndex()) {
    if (i == keyStrokes.lastIndex) {
      node[key] = CommandNode(actionHolder)
    }
    else {
      val next = node[key]
      node = if (next is CommandPartNode) next else CommandPartNode<T>().also { node[key] = it }
    }
  }
}
