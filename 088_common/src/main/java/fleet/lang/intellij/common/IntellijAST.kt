/*
 * Tokenizes text through the rope lexer, reaches the token sequence under wrapped syntax nodes,
 * and updates AST markers after an edit. The adjust function splits chameleons into those with
 * their own lexeme store and those without. Chameleons with their own store are found in the
 * shared store by lexeme index. Their ropes are bulk-adjusted, and their subtrees are adjusted
 * with only the slice of the edit that falls inside their range. The other chameleons are adjusted
 * with the whole edit against the shared store, and all refs are then written back through
 * changeChameleons.
 */
package fleet.lang.intellij.common

import andel.lexer.LexRope
import andel.lexer.bulkAdjust
import andel.lexer.startCharAt
import andel.lexer.tokenize
import andel.operation.Operation
import andel.operation.splitEditsByRanges
import andel.text.Text
import andel.text.TextRange

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.TokenizationPolicy
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.AstMarkersChameleon
import fleet.com.jetbrains.lang.parsing.builder.ChameleonRef
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken

val RopeTokenization = TokenizationPolicy { text, emptyType, lexer, cancellation ->
    tokenize(text, emptyType, lexerTokinizer({ lexer }), CancellationToken { cancellation() }).asITokenSequence()
}

/**
 * Unwraps mapped and extended nodes recursively until an AstMarkersSyntaxNode gives its tokens;
 * any other node type throws.
 */
fun SyntaxNode.hackyWaToGetTokens() : ITokenSequence {
    return when (this) {
        is MappedLanguageSyntaxNode -> node.hackyWaToGetTokens()
        is ExtendedSyntaxNode -> node.hackyWaToGetTokens()
        is AstMarkersSyntaxNode -> tokens
        else -> error("no tokens here, go away")
    }
}


// Chameleons with their own lexeme store are adjusted against their own ropes, the rest against the shared one.
internal fun ASTMarkers.adjust(oldText: Text,
                              edit: Operation,
                              lexemeStore: LexRope<IElementType>): ASTMarkers {
    // Each chameleon gets a new ChameleonRef built from its current value, or an empty one when
    // unset, so the set calls below fill these new refs.
    val changedChameleons = chameleons().map { (idx, ref) -> idx to (ref.value?.let(::ChameleonRef) ?: ChameleonRef()) }
    val (chameleonsWithCustomLexemeStore, chameleonsWithoutCustomLexemeStore) = changedChameleons.partition { (_, ref) ->
        ref.value?.customLexemeStore != null
    }
    var lexZipper = lexemeStore.zipper()

    // Sorting by lexeme index lets the one zipper move only forward, and it keeps lexemeStoresMut,
    // ranges and splitEdits aligned with sorted by position i.
    val sorted = chameleonsWithCustomLexemeStore.sortedBy { (idx, _) -> idx }
    val lexemeStoresAndRanges = sorted.mapNotNull { (idx, value) ->
        val customLexemeStore = value.value?.customLexemeStore ?: return@mapNotNull null
        val customRope = (customLexemeStore as LexemeStoreTokenSequence).rope()
        val lexemeStoreLength = customRope.metrics.charCount
        // Scans on from the last zipper position; a missing index is treated as corrupt state and
        // throws.
        val newZipper = lexZipper.scanToLexemeIndex(idx)
            ?: error("$idx should exist, lexCount: ${lexemeStore.metrics.lexCount}")
        lexZipper = newZipper
        val startCharIndex = newZipper.startCharAt(idx)
        // For example, a chameleon starting at char 40 with a 12-char custom rope covers 40 to 52
        // of the old text.
        val endCharIndex = startCharIndex + lexemeStoreLength
        customRope to TextRange(startCharIndex, endCharIndex)
    }

    val (lexemeStores, ranges) = lexemeStoresAndRanges.unzip()
    val lexemeStoresMut = ArrayList(lexemeStores)
    // Replaces entries of lexemeStoresMut in place, so index i still matches sorted[i] afterwards.
    bulkAdjust(lexemeStoresMut, oldText, ranges, edit)
    // Gives one edit per range, in range order, for adjusting each chameleon's own subtree.
    val splitEdits = splitEditsByRanges(edit, ranges)
    sorted.forEachIndexed { i, (_, ref ) ->
        val chameleon = ref.value?.takeIf { it.customLexemeStore != null } ?: error("Required value was null.")
        val newCustomLexemeStore = lexemeStoresMut[i]
        ref.set(AstMarkersChameleon(newCustomLexemeStore.asITokenSequence(), chameleon.ast.adjust(oldText, splitEdits[i], newCustomLexemeStore)))
    }
    chameleonsWithoutCustomLexemeStore.forEach { (_, ref) ->
        ref.value?.let {
            // Without its own store, the chameleon keeps no token sequence and is adjusted against
            // the full edit and the shared store.
            ref.set(AstMarkersChameleon(null, it.ast.adjust(oldText, edit, lexemeStore)))
        }
    }
    return this.mutate { changeChameleons(sorted + chameleonsWithoutCustomLexemeStore) }
}
