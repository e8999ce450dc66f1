package fleet.workspace.lsp

import org.eclipse.lsp4j.Range

/**
 * A match of prefix
 *
 * @param range range in document where prefix match occurs
 * @param label label of match (whole string)
 * @param prefix prefix part of label that matched the pattern
 */
class PrefixMatch(val range: Range, val label: String, val prefix: String)
