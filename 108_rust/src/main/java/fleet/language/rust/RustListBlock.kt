package fleet.language.rust

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.ListBlock

/**
 * Adapts ListBlock for Rust, naming the block by its element type and accepting every child as an
 * item.
 */
internal class RustListBlock(
  elementType: IElementType,
  lBrace: Any,
  rBrace: Any,
  showGuide: Boolean,
  comma: Any,
) : ListBlock(
  elementType.toString(),
  lBrace,
  rBrace,
  showGuide,
  comma,
  { true },
  // keeps only nodes that are neither whitespace nor comments
  { (it.type as IElementType) !in WHITESPACES_OR_COMMENTS }
)
