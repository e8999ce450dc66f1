/*
 * Builds a tree of presentable symbols from syntax trees. The single-root builder recurses through
 * children(), which passes over nodes lacking a presentation; the multi-language entry point runs
 * it per language root and groups the results under a synthetic root.
 */
@file:JvmName("SymbolTreeKt")

package fleet.frontend.lang

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.workspace.document.LanguageId
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.frontend.language.icons
import kotlin.sequences.Sequence

fun symbolTree(current: List<SyntaxNode>, nodeToAspect: Map<LanguageId, (SyntaxNode) -> PresentableNodeAspect?>): SymbolTree {
  // With one language, the first root is converted directly without grouping, so current must be
  // non-empty.
  if (nodeToAspect.size == 1) {
    return symbolTree(current.first(), nodeToAspect.values.first())
  }
  else {
    // one subtree per language root; with a single non-empty subtree its children are used directly
    val children = nodeToAspect.entries.mapIndexedNotNull { i, entry ->
      val languageId = entry.key
      val aspect = entry.value
      // Map entries pair with roots by position, so current needs one root per entry; only each
      // root's children are kept.
      val children = symbolTree(current[i],  aspect).children
      if (children.isNotEmpty()) {
        val mediaType = entityOnNonUniqueAttribute(MediaTypeDefinitionSharedEntity.languageIdAttr, languageId)?.mediaType
        val icon = (mediaType?.let { it.icons() })?.firstOrNull()
        // This language group node is keyed at the root's start, labelled with the language name,
        // and takes its icon from the media type.
        SymbolTree(SymbolTreeNodeKey(null, current[i].textRange.start), null, current[i].textRange, languageId.name, icon, null, children)
      }
      else null
    }.let { res ->
      if (res.size == 1) res.first().children else res
    }

    return SymbolTree(SymbolTreeNodeKey(null, 0), null, null, null, null, null, children)
  }
}

/**
 * Collapses any whitespace run, newlines included, to one space: "fun  f(\n x)" becomes "fun f(
 * x)".
 */
private val whitespace = "\\s+".toRegex()
fun symbolTree(current: SyntaxNode, nodeToAspect: (SyntaxNode) -> PresentableNodeAspect?): SymbolTree {
  val childNodes = children(current, nodeToAspect)
  val aspect = nodeToAspect(current)

  // Nodes with no aspect still appear, with a null name and presentation; children are kept unless
  // canContainsPresentableChildren returns false.
  return SymbolTree(
    key = SymbolTreeNodeKey(name = aspect?.name(current), offset = current.textRange.start),
    name = aspect?.name(current),
    range = current.textRange,
    presentation = aspect?.presentation(current)?.run { whitespace.replace(this, " ") },
    children = if (aspect?.canContainsPresentableChildren(current) != false) childNodes.map { symbolTree(it, nodeToAspect) }.toList() else emptyList(),
    iconKey = aspect?.icon(current),
    nameRange = aspect?.let{it.idRange(current)}
  )
}

// nearest descendants that have a presentation; non-presentable subtrees are skipped entirely
fun children(node: SyntaxNode, nodeToAspect: (SyntaxNode) -> PresentableNodeAspect?): Sequence<SyntaxNode> {
  return node.children().flatMap {
    val aspect = nodeToAspect(it)
    when {
      aspect == NonPresentableNode -> emptySequence()
      // Presentable nodes end the descent; symbolTree collects their own descendants when it
      // recurses on them.
      aspect?.presentation(it) != null -> sequence { yield(it) }
      else -> children(it, nodeToAspect)
    }

  }
}
