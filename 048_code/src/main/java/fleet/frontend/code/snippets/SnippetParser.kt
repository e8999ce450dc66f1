/*
 * Builds a TextmateSnippet marker tree from TextMate-style snippet text with a backtracking
 * recursive-descent parser. parse loads the text into the shared Scanner and reads the first token
 * into _token. It then calls _parse repeatedly, which tries escapes, $n or $name, ${n...},
 * ${name...} and finally any single token as literal text. Each rule saves the current token,
 * consumes with _accept, and on failure calls _backTo so the next rule sees the same input. After
 * the tree is built, parse fills incomplete placeholders with default values and can turn the
 * highest tabstop into $0; the scanner and current token are per-instance state that each parse
 * call overwrites.
 */
package fleet.frontend.code.snippets

import java.util.concurrent.atomic.AtomicReference

class SnippetParser() {
    /**
     * Holds the text and read position for the whole parse; every rule reads tokens from it and
     * _backTo rewinds it.
     */
    private var _scanner: Scanner = Scanner()

    /**
     * Parses the value and renders the resulting tree through its toString, without final-tabstop
     * enforcement.
     */
    fun text(value: String): String {
        return parse(value).toString()
    }

    fun parse(value: String, enforceFinalTabstop: Boolean = false): TextmateSnippet {
        _scanner.text = value
        // _token must be set before any rule runs, since every rule starts by reading _token.type.
        _token = _scanner.next()

        val snippet = TextmateSnippet()
        // _parse fails only when no rule consumes anything; at top level that means EOF, because
        // _parseAnything takes every other token.
        while (_parse(snippet)) {}

        // Fill in values for placeholders. The default values for children must be extracted here.
        // Afterwards the actual children (children of snippet) are set.
        val placeholderDefaultValues: MutableMap<Int, List<Marker>?> = mutableMapOf() // Map<Int, List<Marker>>
        // These AtomicReferences are mutable boxes handed to the walk closure; after the walk they
        // are read with get()!!, so they must still hold non-null values.
        val incompletePlaceholders = AtomicReference<Array<Placeholder>?>(arrayOf())
        val placeholderCount = AtomicReference<Int?>(0)
        val hasPlaceholderZero = AtomicReference<Boolean?>(false)
        val greatestPlaceholderIndex = AtomicReference<Int?>(0)
        snippet.walk(SnippetParserParseClosure(greatestPlaceholderIndex, placeholderCount, hasPlaceholderZero, placeholderDefaultValues, incompletePlaceholders))
        // Only placeholders whose index has an entry in the map are replaced. For example, if the
        // map holds children for index 1, each listed Placeholder(1) is swapped for a fresh
        // Placeholder(1) holding clones of them, so no marker gets two parents.
        incompletePlaceholders.get()!!.forEach { placeholder: Placeholder ->
            placeholderDefaultValues[placeholder.index]?.let { children ->
                val clone = Placeholder(placeholder.index)
                children.forEach { child ->
                    clone.appendChild(child.clone())
                }
                snippet.replace(placeholder, clone)
            }
        }

        // Enforcement needs the flag, at least one counted placeholder and no $0. For example, "$1
        // $2" with the flag set has its $2 rewritten to $0, while "$1 $0" is left unchanged.
        val enforce = if (enforceFinalTabstop) placeholderCount.get()!! > 0 && !hasPlaceholderZero.get()!! else false

        if (enforce) {
            enforceLastTabStop(greatestPlaceholderIndex.get()!!, snippet)
        }

        return snippet
    }

    /**
     * Every placeholder whose index equals greatestPlaceholderIndex becomes a Placeholder(0), so
     * duplicates such as two $2 markers all become final tabstops.
     */
    private fun enforceLastTabStop(greatestPlaceholderIndex: Int, snippet: TextmateSnippet) {
        val markersToReplace = mutableListOf<Pair<Marker, Placeholder>>()
        snippet.placeholders.forEach { placeholder ->
            if (placeholder.index == greatestPlaceholderIndex) {
                val clone = Placeholder(0)
                // Children are moved into the new placeholder rather than cloned, because the old
                // placeholder is dropped from the tree right after.
                placeholder.children.forEach { child ->
                    clone.appendChild(child)
                }
                markersToReplace.add(placeholder to clone)
            }
        }
        // Replacement happens only after the scan, so the tree is not changed during the forEach
        // over snippet.placeholders.
        markersToReplace.forEach { (old, marker) ->
            snippet.replace(old, marker)
        }
    }

    /**
     * Carries the raw text of one or more consumed tokens; null means the token did not match.
     */
    data class TokenText(val text: String)

    /**
     * An empty text counts as failure, the same as null, so a zero-length token never satisfies a
     * rule.
     */
    private fun isValid(tokenText: TokenText?) = tokenText != null && tokenText.text.length > 0

    /**
     * Short-circuit alternative: other runs only if first failed, and its tokens are consumed only
     * then.
     */
    private fun or(first: TokenText?, other: () -> TokenText?): TokenText? {
        return if (isValid(first)) {
            first
        } else {
            other()
        }
    }

    /**
     * Short-circuit sequence returning the last matched text. first is already evaluated, so if
     * other fails, first's tokens stay consumed and callers must call _backTo.
     */
    private fun and(first: TokenText?, other: () -> TokenText?): TokenText? {
        return if (!isValid(first)) {
            first
        } else {
            other()
        }
    }

    /**
     * The lookahead token; each rule inspects it before consuming, and _backTo restores it.
     */
    private lateinit var _token: Token

    /**
     * A null type accepts whatever token is current. On a match the token's text is returned and
     * the lookahead advances; on a mismatch nothing is consumed.
     */
    internal fun _accept(type: TokenType?): TokenText? {
        if (type == null || type == _token.type) {
            val text = _scanner.tokenText(_token)
            advanceToken()
            return TokenText(text)
        }
        return null
    }

    private fun advanceToken() {
        _token = _scanner.next()
    }

    /**
     * Returns null at EOF. Otherwise it collects the raw source from the current token up to, but
     * excluding, the next token of the given type, and that terminator is consumed too. If EOF is
     * reached before the terminator, null is returned.
     */
    private fun _until(type: TokenType): TokenText? {
        if (_token.type == TokenType.EOF) {
            return null
        }

        // The start token supplies the substring's start offset, so the text keeps the raw source,
        // escapes included.
        val start = _token
        while (_token.type != type) {
            if (_token.type == TokenType.EOF) {
                return null
            }
            advanceToken()
        }
        val value = _scanner.value.substring(start.pos, _token.pos)

        // Reading past the terminator consumes it; the caller never sees the closing token.
        _token = _scanner.next()

        return TokenText(value)
    }

    /**
     * Always returns false so failing rules can write "return _backTo(token)". The scanner resumes
     * right after the saved token, matching the state at the moment that token was current.
     */
    private fun _backTo(token: Token): Boolean {

        _scanner.pos = token.pos + token.len
        _token = token
        return false
    }

    /**
     * The order matters: _parseAnything accepts any non-EOF token, so it must come last, and the
     * escape rule must come before the $ rules so "\$" stays literal.
     */
    private fun _parse(marker: Marker): Boolean {
        return _parseEscaped(marker) || _parseTabstopOrVariableName(marker) || _parseComplexPlaceholder(marker) || _parseComplexVariable(marker) || _parseAnything(marker)
    }

    private fun _parseEscaped(marker: Marker): Boolean {

        var value: TokenText?
        value = _accept(TokenType.Backslash)
        if (isValid(value)) {
            // The escaped token's text becomes literal Text. For example, "\$1" gives Text("$")
            // followed by the tokens of "1", not a tabstop.
            val newValue1 = or(or(or(_accept(TokenType.Dollar), { _accept(TokenType.CurlyClose) }), { _accept(TokenType.Backslash) }), SnippetParser_parseEscapedNewValueClosure3(value!!))

            value = newValue1
            marker.appendChild(Text(value!!.text))
            return true
        }
        return false
    }

    private fun _parseTabstopOrVariableName(parent: Marker): Boolean {

        var match: TokenText?
        val token = _token
        // match ends up as the name or number after the $, not the $ itself, because and returns
        // its second result.
        match = and(_accept(TokenType.Dollar), { or(_accept(TokenType.VariableName), SnippetParser_parseTabstopOrVariableNameMatchClosure1x1(this)) })
        if (!isValid(match)) {
            return _backTo(token)
        }
        // An all-digit name becomes a tabstop such as "$12" → Placeholder(12), and anything else
        // becomes a Variable. Digits that overflow Int make the branch backtrack.
        if ("^[0-9]+\$".toRegex().matches(match!!.text)) {
            val index = match.text.toIntOrNull() ?: return _backTo(token)
            parent.appendChild(Placeholder(index))
        } else {
            parent.appendChild(Variable(match.text))
        }

        return true
    }

    private fun _parseComplexPlaceholder(parent: Marker): Boolean {

        var match: TokenText?
        val token = _token
        // match holds the Int text; the $ and { already consumed are undone by _backTo if anything
        // later fails.
        match = and(and(_accept(TokenType.Dollar), { _accept(TokenType.CurlyOpen) }), { _accept(TokenType.Int) })

        if (!isValid(match)) {
            return _backTo(token)
        }

        val index = match!!.text
        val placeholder = Placeholder(index.toIntOrNull() ?: return _backTo(token))
        if (isValid(_accept(TokenType.Colon))) {
            // Children are parsed into the placeholder until a closing } appears, so nested
            // tabstops and variables are allowed inside defaults.
            while (true) {
                if (isValid(_accept(TokenType.CurlyClose))) {
                    parent.appendChild(placeholder)
                    return true
                }
                if (!_parse(placeholder)) {
                    break
                }
            }
            // If input ends without }, the opening "${n:" is kept as literal text and the parsed
            // children are moved to the parent. For example, "${1:foo" yields Text("${1:")
            // followed by foo's markers.
            parent.appendChild(Text("\${${index}:"))
            placeholder.children.forEach { child ->
                parent.appendChild(child)
            }
            return true
        }

        // Choices are allowed only for indexes above 0, so "${0|a|}" falls through and backtracks.
        if (placeholder.index > 0 && isValid(_accept(TokenType.Pipe))) {
            val choice = Choice()
            while (true) {
                if (_parseChoiceElement(choice)) {
                    if (isValid(_accept(TokenType.Comma))) {
                        continue
                    } else {
                        // After the last element both | and } must follow. A missing terminator or
                        // a bad element rewinds the whole ${ and makes this rule fail.
                        val done = and(_accept(TokenType.Pipe), { _accept(TokenType.CurlyClose) })
                        if (isValid(done)) {
                            placeholder.appendChild(choice)
                            parent.appendChild(placeholder)
                            return true
                        }
                    }
                }

                _backTo(token)
                return false
            }
        }

        if (isValid(_accept(TokenType.CurlyClose))) {
            parent.appendChild(placeholder)
            return true
        }

        return _backTo(token)
    }

    private fun _parseChoiceElement(parent: Choice): Boolean {

        val value = AtomicReference<TokenText?>()

        val token = _token
        val values = StringBuilder()

        // An element stops before an unescaped comma or pipe; those tokens are left for the
        // caller.
        while (_token.type != TokenType.Comma && _token.type != TokenType.Pipe) {
            value.set(_accept(TokenType.Backslash))
            if (isValid(value.get())) {

                // Inside a choice, "\," and "\|" yield the bare comma or pipe, so "${1|a\,b,c|}"
                // has elements "a,b" and "c".
                value.set(or(or(_accept(TokenType.Comma), { _accept(TokenType.Pipe) }), SnippetParser_parseChoiceElementClosure2(value)))
            } else {
                value.set(_accept(null))
            }

            if (!isValid(value.get())) {
                _backTo(token)
                return false
            }
            values.append(value.get()!!.text)
        }
        // An empty element, as in "${1|,a|}", fails the whole choice.
        if (values.isEmpty()) {
            _backTo(token)
            return false
        }
        parent.appendChild(Text(values.toString()))
        return true
    }

    private fun _parseComplexVariable(parent: Marker): Boolean {

        var match: TokenText?
        val token = _token
        match = and(and(_accept(TokenType.Dollar), { _accept(TokenType.CurlyOpen) }), { _accept(TokenType.VariableName) })

        if (!isValid(match)) {
            return _backTo(token)
        }

        val name = match!!.text
        val variable = Variable(name)

        // Same as the placeholder form: default children are parsed up to }, or re-emitted as
        // literal text when the input ends first.
        if (isValid(_accept(TokenType.Colon))) {
            while (true) {
                if (isValid(_accept(TokenType.CurlyClose))) {
                    parent.appendChild(variable)
                    return true
                }
                if (!_parse(variable)) {
                    break
                }
            }
            parent.appendChild(Text("\${${name}:"))
            variable.children.forEach { child ->
                parent.appendChild(child)
            }
            return true
        }

        // A slash starts a transform; if it fails to parse, the whole ${name is rewound and later
        // rules see it as text.
        if (isValid(_accept(TokenType.Forwardslash))) {
            return if (_parseTransform(variable)) {
                parent.appendChild(variable)
                true
            } else {
                _backTo(token)
                false
            }
        }

        if (isValid(_accept(TokenType.CurlyClose))) {
            parent.appendChild(variable)
            return true
        }

        return _backTo(token)
    }

    /**
     * Reads three slash-separated sections, regex source, format and options, ending at }. Any
     * failure returns false and leaves rewinding to the caller.
     */
    private fun _parseTransform(parent: Variable): Boolean {
        val transform = Transform()

        var regexValue = ""
        var regexOptions = ""

        while (true) {

            if (isValid(_accept(TokenType.Forwardslash))) {
                break
            }

            val escaped = AtomicReference<TokenText?>()
            escaped.set(_accept(TokenType.Backslash))
            if (isValid(escaped.get())) {
                // In the regex source "\/" becomes "/"; other escapes go through the closure given
                // the backslash text.
                escaped.set(or(_accept(TokenType.Forwardslash), SnippetParser_parseTransformClosure(escaped)))
                regexValue += escaped.get()!!.text
                continue
            }

            if (_token.type == TokenType.EOF) {
                return false
            }

            regexValue += _accept(null)!!.text
        }

        // Format section: escapes become Text, $n forms become FormatString markers and other
        // tokens become Text. EOF fails because _parseAnything returns false there.
        while (true) {

            if (isValid(_accept(TokenType.Forwardslash))) {
                break
            }

            val escaped = AtomicReference<TokenText?>()
            escaped.set(_accept(TokenType.Backslash))
            if (isValid(escaped.get())) {
                escaped.set(or(_accept(TokenType.Forwardslash), SnippetParser_parseTransformClosure2(escaped)))
                transform.appendChild(Text(escaped.get()!!.text))
                continue
            }

            if (!_parseFormatString(transform) && !_parseAnything(transform)) {
                return false
            }
        }

        // Options are collected raw up to the closing }; EOF before it fails the transform.
        while (true) {

            if (isValid(_accept(TokenType.CurlyClose))) {
                break
            }

            if (_token.type == TokenType.EOF) {
                return false
            }
            regexOptions += _accept(null)!!.text
        }

        // A bad regex or an unknown option letter throws here and turns into a failed parse, so
        // the variable falls back to literal text.
        try {
            val (originalOptions, customOptions) = parseRegexOptions(regexOptions)
            transform.regexp = regexValue.toRegex(originalOptions)
            transform.customRegexOptions = customOptions
        } catch (e: Exception) {
            return false
        }

        parent.appendChild(transform)
        return true
    }

    private fun parseRegexOptions(options: String): Pair<Set<RegexOption>, Set<CustomRegexOption>> {
        val originalOptions = mutableSetOf<RegexOption>()
        val customOptions = mutableSetOf<CustomRegexOption>()

        // For example, "gi" gives ({IGNORE_CASE}, {Global}). g has no Kotlin RegexOption, so it is
        // kept apart as a custom option.
        options.forEach { char ->
            when(char) {
                'g' -> customOptions += CustomRegexOption.Global
                'i' -> originalOptions += RegexOption.IGNORE_CASE
                'm' -> originalOptions += RegexOption.MULTILINE
                'w' -> originalOptions += RegexOption.COMMENTS
                else -> throw IllegalArgumentException()
            }
        }
        return originalOptions to customOptions
    }



    private fun _parseFormatString(parent: Transform): Boolean {

        val token = _token

        // Nothing was consumed yet, so no rewind is needed here.
        if (!isValid(_accept(TokenType.Dollar))) {
            return false
        }

        var complex = false
        if (isValid(_accept(TokenType.CurlyOpen))) {
            complex = true
        }

        // Without an Int after the $ or ${, the rule rewinds, so "$x" inside a format is left to
        // _parseAnything.
        val index = _accept(TokenType.Int)

        if (!isValid(index)) {
            _backTo(token)
            return false

        } else if (!complex) {
            // $1
            parent.appendChild(FormatString(index!!.text.toInt()))
            return true

        } else if (isValid(_accept(TokenType.CurlyClose))) {
            // ${1}
            parent.appendChild(FormatString(index!!.text.toInt()))
            return true

        } else if (!isValid(_accept(TokenType.Colon))) {
            _backTo(token)
            return false
        }

        if (isValid(_accept(TokenType.Forwardslash))) {
            // ${1:/upcase}

            val shorthand = _accept(TokenType.VariableName)
            if (!isValid(shorthand)) {
                _backTo(token)
                return false

            } else if (!isValid(_accept(TokenType.CurlyClose))) {
                _backTo(token)
                return false

            } else {
                parent.appendChild(FormatString(index!!.text.toInt(), shorthand?.text))
                return true
            }

        } else if (isValid(_accept(TokenType.Plus))) {
            // ${1:+<if>}

            val ifValue = _until(TokenType.CurlyClose)
            // _until returns null for an empty body as well as for EOF, so "${1:+}" rewinds and
            // fails.
            if (isValid(ifValue)) {
                parent.appendChild(FormatString(index!!.text.toInt(), null, ifValue?.text, null))
                return true
            }

        } else if (isValid(_accept(TokenType.Dash))) {
            // ${2:-<else>}

            val elseValue = _until(TokenType.CurlyClose)
            if (isValid(elseValue)) {
                parent.appendChild(FormatString(index!!.text.toInt(), null, null, elseValue?.text))
                return true

            }

        } else if (isValid(_accept(TokenType.QuestionMark))) {
            // ${2:?<if>:<else>}

            val ifValue = _until(TokenType.Colon)
            // The if-part ends at the first colon token, so it cannot itself contain a colon; the
            // else-part then runs to }.
            if (isValid(ifValue)) {
                val elseValue = _until(TokenType.CurlyClose)
                if (isValid(elseValue)) {
                    parent.appendChild(FormatString(index!!.text.toInt(), null, ifValue?.text, elseValue?.text))
                    return true
                }
            }
        } else {
            // ${3:<else>}
            val elseValue = _until(TokenType.CurlyClose)
            // Any other text after the colon is taken as the else value.
            if (isValid(elseValue)) {
                parent.appendChild(FormatString(index!!.text.toInt(), null, null, elseValue?.text))
                return true
            }
        }

        // Reached when a conditional body is empty or unterminated; the whole $ form is rewound.
        _backTo(token)
        return false
    }

    private fun _parseAnything(marker: Marker): Boolean {

        // Each token becomes its own Text marker, so plain text is split token by token rather
        // than merged.
        if (_token.type != TokenType.EOF) {
            marker.appendChild(Text(_scanner.tokenText(_token)))
            _accept(null)
            return true
        }

        return false
    }

}
