package fleet.workspace.lsp

import org.eclipse.lsp4j.CompletionItem

/**
 * The detail of [item] on one line: line feeds become spaces.
 */
fun detailFlat(item: CompletionItem): String? = item.detail?.replace("\n", " ")
