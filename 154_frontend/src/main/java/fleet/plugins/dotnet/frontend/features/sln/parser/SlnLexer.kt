/*
 * Splits .sln solution text into the SlnToken types that the platform lexer API expects, one
 * contiguous token at a time. The start method stores the buffer and range and classifies the
 * first token. Each advance call moves the current offset to the end of the current token and
 * classifies the next one. The kind of token is chosen by its first character: lone punctuation
 * and whitespace, a braced GUID, quoted text, a '#' marker, letters for ids or keywords, or digits
 * for numbers and versions. getState reports the position relative to the offset of the first
 * start, so restarts can resume from it.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.asterisk
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.bool
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.comma
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.dot
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.endGlobal
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.endGlobalSection
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.endProject
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.endProjectSection
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.eq
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.formatVersion
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.formatVersionText
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.global
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.globalSection
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.guid
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.id
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.lBrace
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.lParenth
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.majorVersionComment
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.newLine
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.number
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.or
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.project
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.projectSection
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.rBrace
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.rParenth
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.sharp
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.space
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.tab
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.text
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.textGuid
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.unknown
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.version
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken.vsMajorVersionText
import java.util.UUID

internal class SlnLexer : LexerBase() {

    private var zeroStateOffsetSetted = false

    /**
     * Base that getState subtracts from the current offset. It is set once to startOffset -
     * initialState, so getState right after the first start returns initialState. For example,
     * start at 100 with state 0 gives a base of 100, and a token at 130 then reports state 30.
     */
    private var zeroStateOffset = 0
    private var buffer: CharSequence = ""
    private var startOffset = 0
    private var endOffset = 0
    private var currentOffset = 0
    /**
     * Exclusive end of the current token. A null tokenType means the range is exhausted.
     */
    private var endTokenOffset = 0
    private var tokenType: IElementType? = null

    /**
     * Only the first call fixes the state base. Later calls reuse it, so the states handed out
     * stay on one scale.
     */
    override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
        if (!zeroStateOffsetSetted) {
            zeroStateOffsetSetted = true
            zeroStateOffset = initialState
            zeroStateOffset = startOffset - initialState
        }
        this.buffer = buffer
        this.startOffset = startOffset
        this.endOffset = endOffset
        this.currentOffset = startOffset
        actualizeCurrentToken()
    }

    // The state is the current token offset relative to the offset of the first start.
    override fun getState(): Int {
        return currentOffset - zeroStateOffset
    }

    override fun getTokenType(): IElementType? {
        return tokenType
    }

    override fun getTokenStart(): Int {
        return currentOffset
    }

    override fun getTokenEnd(): Int {
        return endTokenOffset
    }

    override fun getBufferSequence(): CharSequence {
        return buffer
    }

    override fun getBufferEnd(): Int {
        return endOffset
    }

    /**
     * Tokens are contiguous: the next token always begins where the current one ended, so every
     * character belongs to some token.
     */
    override fun advance() {
        currentOffset = endTokenOffset
        actualizeCurrentToken()
    }

    private fun actualizeCurrentToken() {
        val (type, endOffset) = getSomeTokenEnd(currentOffset)
        tokenType = type
        endTokenOffset = endOffset
    }

    /**
     * Returns the token type together with its exclusive end. A null type means the start is at or
     * past the end of the buffer. Branch order matters: single-character tokens are checked first,
     * so a lone '}' is rBrace and only '{' can begin a GUID.
     */
    fun getSomeTokenEnd(startOffset: Int): Pair<IElementType?, Int> {
        if (startOffset >= bufferEnd) {
            return (null to endOffset)
        }
        val current = buffer[startOffset]
        return when {
            current.tryGetSingleSimbolToken() != null -> current.tryGetSingleSimbolToken() to currentOffset + 1
            current == '{' -> getGuidEnd()
            current == '"' -> getTextEnd()
            // A '#' becomes majorVersionComment only when the whole vsMajorVersionText follows
            // from this position. Otherwise it is a one-character sharp.
            current == '#' -> if (buffer.startsWith(vsMajorVersionText, startOffset)) {
                majorVersionComment to currentOffset + vsMajorVersionText.length
            } else {
                sharp to currentOffset + 1
            }

            // formatVersionText is tried before the id scan, so the whole prefix becomes a single
            // formatVersion token instead of separate words.
            current.isLetter() -> if (buffer.startsWith(formatVersionText, startOffset)) {
                formatVersion to currentOffset + formatVersionText.length
            } else {
                getIdOrKeywordEnd()
            }

            current.isDigit() -> getNumberEnd()
            else -> unknown to currentOffset + 1
        }
    }

    /**
     * Scans forward from the opening quote to the next quote. Content shaped like {uuid} gives
     * textGuid, anything else gives text. For example, "abc" at offset 0 closes at 4 and yields
     * text ending at 5. A newline before the closing quote yields unknown that stops before the
     * newline, so the newline is still lexed as its own token.
     */
    private fun getTextEnd(): Pair<SlnTokenType, Int> {
        var finish = currentOffset
        while (finish < endOffset - 1) {
            finish++
            val current = buffer[finish]
            if (current == '"') {
                if (buffer[currentOffset.plus(1)] == '{' && buffer[finish.minus(1)] == '}') {
                    val guidStart = currentOffset + 2
                    val guidFinish = finish - 1
                    // The length check rejects an empty "{}".
                    if (guidFinish > guidStart && buffer.subSequence(guidStart, guidFinish).toString().isUid) {
                        return textGuid to finish + 1
                    }
                }
                return text to finish + 1
            }
            if (current == '\n') {
                return unknown to finish
            }
        }
        // Reached without a closing quote. The unknown token then runs to the end of the range, or
        // covers just the quote if it is the last character.
        return unknown to finish + 1
    }

    /**
     * The first '}' after the '{' ends the candidate. If the text between the braces parses as a
     * UUID, the whole braced span is a guid. Otherwise, or if no '}' exists, only the '{' is
     * emitted as lBrace and the rest is lexed normally.
     */
    private fun getGuidEnd(): Pair<SlnTokenType, Int> {
        var finish = currentOffset
        while (finish < endOffset - 1) {
            finish++
            if (buffer[finish] == '}') {
                return if (buffer.subSequence(currentOffset + 1, finish).toString().isUid) {
                    guid to finish + 1
                } else {
                    return lBrace to currentOffset + 1
                }
            }
        }
        return lBrace to currentOffset + 1
    }

    /**
     * Reads digits, then any number of '.digits' groups. A dot is taken only when a digit follows
     * it. For example, "1.2" becomes a version ending at 3, while "12." becomes number "12"
     * followed by a separate dot token.
     */
    private fun getNumberEnd(): Pair<SlnTokenType, Int> {
        var finish = currentOffset
        finish = getDigitEnd(finish)
        var hasDot = false
        while (finish < bufferEnd - 1) {
            if (buffer[finish] != '.' || !buffer[finish + 1].isDigit()) {
                break
            } else {
                hasDot = true
            }
            finish++
            finish = getDigitEnd(finish)
        }
        return if (hasDot) version to finish else number to finish
    }

    /**
     * Returns the index of the first non-digit, or endOffset if there is none.
     */
    private fun getDigitEnd(start: Int): Int {
        var finish = start
        while (finish < endOffset) {
            if (!buffer[finish].isDigit()) {
                break
            }
            finish++
        }
        return finish
    }

    /**
     * Consumes letters, digits and backslashes, so a backslash path segment stays inside one id.
     * The word is then matched exactly against the keywords.
     */
    private fun getIdOrKeywordEnd(): Pair<SlnTokenType, Int> {
        var finish = currentOffset
        while (finish < endOffset) {
            val letter = buffer[finish]
            if (!letter.isLetter() && !letter.isDigit() && letter != '\\') {
                break
            }
            finish++
        }
        val word = buffer.subSequence(currentOffset, finish)
        return (word.tryGetKeyword() ?: id) to finish
    }

    /**
     * '\r' and '\n' are each their own newLine token, so "\r\n" yields two tokens.
     */
    private fun Char.tryGetSingleSimbolToken() = when (this) {
        '\t' -> tab
        '\n', '\r' -> newLine
        ' ' -> space
        '(' -> lParenth
        ')' -> rParenth
        '}' -> rBrace
        '.' -> dot
        ',' -> comma
        '=' -> eq
        '|' -> or
        '*' -> asterisk
        else -> null
    }

    /**
     * Matching is case-sensitive, so "true" stays an id while "TRUE" becomes bool.
     */
    private fun CharSequence.tryGetKeyword() = when (this.toString()) {
        "Project" -> project
        "EndProject" -> endProject
        "ProjectSection" -> projectSection
        "EndProjectSection" -> endProjectSection
        "Global" -> global
        "EndGlobal" -> endGlobal
        "GlobalSection" -> globalSection
        "EndGlobalSection" -> endGlobalSection
        "TRUE", "FALSE" -> bool
        else -> null
    }

    /**
     * True when UUID.fromString accepts the string without throwing.
     */
    private val String.isUid get() = runCatching { UUID.fromString(this) }.isSuccess
}
