/*
 * Cuts text to cl100k token budgets and builds a prompt that wraps a selected range in begin and
 * end markers with context on either side. Token-limited prefixes come from a binary search over
 * prefix lengths, which both take helpers and getRequestPrompt build on.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.nlp.encoder.tiktoken.cl100k.TiktokenCL100KBaseEncoder
import kotlin.math.max

private const val RESPONSE_RESERVE = 200

suspend fun getRequestPrompt(
    codeSnippet: String,
    selectionStartOffset: Int,
    selectionEndOffset: Int,
    beginMarker: String,
    endMarker: String,
    tokenCounter: TokenCounter,
    limit: Int,
): TrimStrategy.TrimResult {
    val prefixText = codeSnippet.substring(0, selectionStartOffset)
    val selectedText = codeSnippet.substring(selectionStartOffset, selectionEndOffset)
    val suffixText = codeSnippet.substring(selectionEndOffset, codeSnippet.length)

    val selectedTextLimitedByTokens = selectedText.takeAiTokens(limit)
    val spentTokens = selectedTextLimitedByTokens.countAiTokens()
    // This is the budget left after the selection and a fixed reserve; e.g. limit 1000 and a
    // 300-token selection leave 500, split 300 before and 200 after.
    val tokensLeft = limit - spentTokens - RESPONSE_RESERVE

    val tokensForTextOver = (0.6 * tokensLeft).toInt()
    // The max hands any token lost by rounding down to the text after the selection.
    val tokensForTextUnder = max((0.4 * tokensLeft).toInt(), tokensLeft - tokensForTextOver)

    val prefixLimited = prefixText.takeLastAiTokens(tokensForTextOver)
    val suffixLimited = suffixText.takeAiTokens(tokensForTextUnder)

    return """
    $prefixLimited
    $beginMarker
    $selectedTextLimitedByTokens
    $endMarker
    $suffixLimited
    """.trimIndent().let { TrimStrategy.TrimResult(it, codeSnippet.length, it.length) }
}

internal fun String.trimWithTokenizer(tokenizer: TokenCounter, maxTokens: Int = 4000): String {
    var sum = 0

    var offset = 0
    for (i in lines()) {
        // One extra token per line stands for the newline that offset also counts.
        val tokens = tokenizer.count(i) + 1
        if (sum + tokens > 8000)
            break
        offset += i.length + 1
        sum += tokens
        if (sum + tokens > maxTokens)
            break
    }

    // minOf is needed because the last line has no newline, yet one was added to offset for it.
    return substring(0, minOf(length, offset))
}

suspend fun CharSequence.countAiTokens(): Int {
    val tokenizer = getTokenizer()
    return tokenizer.count(toString())
}

suspend fun String.takeAiTokens(tokens: Int) =
    getOffsetByAmountOfAiTokens(this, tokens).second

suspend fun String.takeLastAiTokens(tokens: Int): String {
    // Cuts off a prefix holding all but the wanted tokens; e.g. 100 tokens with 30 wanted drops a
    // 70-token prefix.
    val max = maxOf(0, countAiTokens() - tokens)
    val prefixOffset = getOffsetByAmountOfAiTokens(this, max).first
    return substring(minOf(prefixOffset, length), length)
}

private suspend fun getOffsetByAmountOfAiTokens(thisOffset: String, tokens: Int): Pair<Int, String> {
    val tokenizer = TiktokenCL100KBaseEncoder.Companion.load(CL100KLoader)
    var l = 0
    var r = thisOffset.length

    // Binary search for the longest prefix that fits into the token budget
    while (r - l > 1) {
        val m = (r + l) / 2
        val s = thisOffset.substring(0, m)
        // Here l ends at a length that fits and r at one that does not, unless the whole string
        // fits.
        if (tokenizer.count(s) > tokens) {
            r = m
        } else {
            l = m
        }
    }

    // Token counts need not grow steadily with length, so up to seven lengths past l are retried,
    // longest first.
    for (i in minOf(l + 7, thisOffset.length) downTo l + 1) {
        val subStr = thisOffset.substring(0, i)
        if (tokenizer.count(subStr) <= tokens) {
            return Pair(i, subStr)
        }
    }

    // If none of them fit, the binary search result stands.
    return Pair(l, thisOffset.substring(0, l))
}
