package fleet.workspace.lsp

import fleet.api.codeinsight.ProtocolIcon

import org.eclipse.lsp4j.CompletionItemKind
import org.eclipse.lsp4j.SymbolKind

/**
 * The icon of a completion item of [kind], as a plain function for callable references.
 */
fun toProtocolIcon(kind: CompletionItemKind): ProtocolIcon.Id? = kind.toProtocolIcon()

/**
 * The icon of a symbol of [kind].
 */
fun toProtocolIcon(kind: SymbolKind): ProtocolIcon.Id? = kind.toProtocolIcon()
