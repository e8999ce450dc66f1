/*
 * Builds an editor colour scheme's text-attribute keys, one per property, each created once while
 * an instance is constructed. Each key goes through createKey, which takes a dotted base name and
 * a layer number, optionally sets the fullLine and showEmptyIntervals flags, and adds the
 * instance's language suffix to the name if there is one. A few keys are then changed with copy to
 * set a top border or a hoverable kind. Because createKey is protected, subclasses can add their
 * own keys named the same way.
 */
package elnovia.model

import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.TextAttributesKey

/**
 * createKey reads languageSuffix while the property initializers run. Being a constructor
 * property, it is already set when the first key is built. Null keeps the plain base names, so a
 * generator with no suffix and one with a suffix give different key names, for example "keyword"
 * versus "keyword.kotlin" for the suffix "Kotlin".
 */
open class EditorSchemeGenerator(private val languageSuffix: String?) {
    /**
     * Keys are built in declaration order during construction and never rebuilt, so each instance
     * holds its own fixed set. Layer 1 is the lowest non-negative layer used in this class.
     */
    val text: TextAttributesKey = createKey("editor.text.scheme", 1)
    val composableText: TextAttributesKey = createKey("editor.text.composable", 1)
    /**
     * Selection keys sit at layer 2000, above every other key here except the two snippet keys at
     * 2001.
     */
    val selection: TextAttributesKey = createKey("editor.selection", 2000)
    val selectionFocused: TextAttributesKey = createKey("editor.selection.focused", 2000)

    val searchResults: TextAttributesKey = createKey("editor.search.results", 250)
    /**
     * Only these keys set showEmptyIntervals to true: the rename and snippet keys, the
     * bad-character key, and some diff keys. All others keep the default false.
     */
    val renameEntries: TextAttributesKey = createKey("editor.rename.entries", 300, showEmptyIntervals = true)
    val renameCurrent: TextAttributesKey = createKey("editor.rename.current", 300, showEmptyIntervals = true)
    val highlightedBrace: TextAttributesKey = createKey("editor.brace.match", 300)
    /**
     * copy runs on the key createKey returned, so the suffixed name and the layer carry over and
     * only drawTopBorder changes. All four indent-guide keys are built this way.
     */
    val indentGuide: TextAttributesKey = createKey("editor.indentGuide", 1)
        .copy(drawTopBorder = true)
    val indentGuideCurrent: TextAttributesKey = createKey("editor.indentGuide.current", 1)
        .copy(drawTopBorder = true)
    val indentGuideDeclaration: TextAttributesKey = createKey("editor.indentGuide.declaration", 1)
        .copy(drawTopBorder = true)
    val indentGuideDeclarationCurrent: TextAttributesKey = createKey("editor.indentGuide.declaration.current", 1)
        .copy(drawTopBorder = true)

    val comment: TextAttributesKey = createKey("comment", 5)
    val commentDoc: TextAttributesKey = createKey("comment.doc", 6)
    val commentDocTag: TextAttributesKey = createKey("comment.doc.tag", 10)
    val commentDocValue: TextAttributesKey = createKey("comment.doc.value", 10)
    val commentTodo: TextAttributesKey = createKey("comment.todo", 10)


    /**
     * Only link and alwaysVisibleLink get HoverableKind.HyperLink. linkHovered is a separate key
     * at layer 1000 with no hoverable kind.
     */
    val link: TextAttributesKey = createKey("link", 1)
        .copy(hoverableKind = HoverableKind.HyperLink)

    val alwaysVisibleLink: TextAttributesKey = createKey("link.always.visible", 1)
        .copy(hoverableKind = HoverableKind.HyperLink)

    val linkHovered: TextAttributesKey = createKey("link.hovered", 1000)

    val keyword: TextAttributesKey = createKey("keyword", 20)
    val typeModifier: TextAttributesKey = createKey("keyword.typeModifier", 20)
    val metadata: TextAttributesKey = createKey("metadata", 25)



    /**
     * Literal keys use layer 10 for numbers and booleans, 15 for plain and binary strings, and 25
     * for regular expressions, escapes and format items.
     */
    val number: TextAttributesKey = createKey("number", 10)
    val boolean: TextAttributesKey = createKey("boolean", 10)
    val string: TextAttributesKey = createKey("string", 15)
    val stringBinary: TextAttributesKey = createKey("string.binary", 15)
    val regexp: TextAttributesKey = createKey("string.regexp", 25)
    val stringEscape: TextAttributesKey = createKey("string.escape", 25)
    val stringEscapeUnicode: TextAttributesKey = createKey("string.escape.unicode", 25)
    val stringEscapeAlternative: TextAttributesKey = createKey("string.escape.alternative", 25)
    val stringFormatItem: TextAttributesKey = createKey("string.formatItem", 25)

    /**
     * The plain identifier key is at layer 10. The more specific identifier kinds below are at 20,
     * apart from identifierUnderCaret.
     */
    val identifier: TextAttributesKey = createKey("identifier", 10)
    /**
     * Backticks are needed because this, interface and class are hard keywords in Kotlin and can't
     * otherwise be property names.
     */
    val `this`: TextAttributesKey = createKey("identifier.this", 20)
    val mutableThis: TextAttributesKey = createKey("identifier.this.mutable", 20)
    /**
     * Layer 200 puts this key above every syntax and problem key, but below search results at 250
     * and the rename and brace keys at 300.
     */
    val identifierUnderCaret: TextAttributesKey = createKey("identifier.underCaret", 200)
    val constant: TextAttributesKey = createKey("identifier.constant", 20)
    val predefinedConstant: TextAttributesKey = createKey("identifier.constant.predefined", 20)
    val variable: TextAttributesKey = createKey("identifier.variable", 20)
    val mutableVariable: TextAttributesKey = createKey("identifier.variable.mutable", 20)
    val parameter: TextAttributesKey = createKey("identifier.parameter", 20)
    val functionDeclaration: TextAttributesKey = createKey("identifier.function.declaration", 20)
    val functionCall: TextAttributesKey = createKey("identifier.function.call", 20)
    val staticMethod: TextAttributesKey = createKey("identifier.method.static", 20)

    val suspendFunctionCall: TextAttributesKey = createKey("identifier.function.call.suspend", 20)
    val packageFunctionCall: TextAttributesKey = createKey("identifier.function.call.package", 20)
    val typeName: TextAttributesKey = createKey("identifier.type", 20)
    val field: TextAttributesKey = createKey("identifier.field", 20)
    val staticField: TextAttributesKey = createKey("identifier.field.static", 20)
    val `interface`: TextAttributesKey = createKey("identifier.interface", 20)
    val `class`: TextAttributesKey = createKey("identifier.type.class", 20)
    val enum: TextAttributesKey = createKey("identifier.type.enum", 20)
    val struct: TextAttributesKey = createKey("identifier.type.struct", 20)
    val valueType: TextAttributesKey = createKey("identifier.type.valueType", 20)
    val typeParameter: TextAttributesKey = createKey("identifier.typeParameter", 20)
    val namedArgument: TextAttributesKey = createKey("identifier.namedArgument", 20)
    val otherIdentifier: TextAttributesKey = createKey("identifier.other", 20)


    val markupHeading: TextAttributesKey = createKey("markup.heading", 20)
    val markupBold: TextAttributesKey = createKey("markup.bold", 20)
    val markupItalic: TextAttributesKey = createKey("markup.italic", 20)
    val markupCodeBlock: TextAttributesKey = createKey("markup.code.block", 20)
    val markupHref: TextAttributesKey = createKey("markup.href", 20)


    val punctuation: TextAttributesKey = createKey("punctuation", 20)
    val punctuationOperator: TextAttributesKey = createKey("punctuation.operator", 20)

    val snippet: TextAttributesKey = createKey("snippet", 2001, showEmptyIntervals = true)
    val snippetSelected: TextAttributesKey = createKey("snippet.selected", 2001, showEmptyIntervals = true)


    /**
     * Debug and diff keys, plus refactoringModifiedCode, are the only keys with negative layers
     * (-69 to -60), below every other key here. The line-wide ones pass fullLine = true; the word,
     * empty and refactoring keys do not.
     */
    val debugCurrentFrame: TextAttributesKey = createKey("debug.currentFrame", -68, fullLine = true)
    val diffAdded: TextAttributesKey = createKey("diff.added", -69, fullLine = true)
    val diffAddedWord: TextAttributesKey = createKey("diff.added.word", -60)
    val diffAddedWithBorder: TextAttributesKey = createKey("diff.added.withBorder", -69, fullLine = true)
    val diffAddedEmpty: TextAttributesKey = createKey("diff.added.empty", -60, showEmptyIntervals = true)
    val diffAddedResolved: TextAttributesKey = createKey("diff.added.resolved", -69, fullLine = true)
    val diffDeleted: TextAttributesKey = createKey("diff.deleted", -69, fullLine = true)
    val diffDeletedWord: TextAttributesKey = createKey("diff.deleted.word", -60, showEmptyIntervals = true)
    val diffDeletedWithBorder: TextAttributesKey = createKey("diff.deleted.withBorder", -69, fullLine = true)
    val diffDeletedEmpty: TextAttributesKey = createKey("diff.deleted.empty", -60, showEmptyIntervals = true)
    val diffDeletedResolved: TextAttributesKey = createKey("diff.deleted.resolved", -69, fullLine = true)
    val diffModified: TextAttributesKey = createKey("diff.modified", -69, fullLine = true)
    val diffModifiedWord: TextAttributesKey = createKey("diff.modified.word", -60)
    val diffModifiedWithBorder: TextAttributesKey = createKey("diff.modified.withBorder", -69, fullLine = true)
    val diffModifiedResolved: TextAttributesKey = createKey("diff.modified.resolved", -69, fullLine = true)
    val diffConflict: TextAttributesKey = createKey("diff.conflict.withBorder", -68, fullLine = true)
    val diffConflictResolved: TextAttributesKey = createKey("diff.conflict.resolved", -68, fullLine = true)
    val refactoringModifiedCode: TextAttributesKey = createKey("refactoring.modified.code", -60)


    /**
     * Problem keys rank by layer: bad character 100, error 70, warning and unused 60, info and
     * unknown 50, weak warning 40, deprecated 30.
     */
    val error: TextAttributesKey = createKey("problem.error", 70)
    val invalid: TextAttributesKey = createKey("problem.error.badCharacter", 100, showEmptyIntervals = true)
    val warning: TextAttributesKey = createKey("problem.warning", 60)
    val weakWarning: TextAttributesKey = createKey("problem.warning.weak", 40)
    val deprecated: TextAttributesKey = createKey("problem.deprecated", 30)
    val unused: TextAttributesKey = createKey("problem.unused", 60)
    val info: TextAttributesKey = createKey("problem.info", 50)
    val unknownProblem: TextAttributesKey = createKey("problem.unknown", 50)

    val aiGenerated: TextAttributesKey = createKey("ai.generated", 10)

    /**
     * hoveredError is the only key given HoverableKind.Info, at layer 220.
     */
    val hoveredError: TextAttributesKey = createKey("error.hovered", 220)
        .copy(hoverableKind = HoverableKind.Info)

    /**
     * Although declared without a type, this property is still a TextAttributesKey, the type
     * createKey returns in both branches.
     */
    val transparent = createKey("transparent", 1)


    // Appends the lower-cased language suffix to the key name when one is set.
    protected fun createKey(
        name: String, layer: Int, fullLine: Boolean = false, showEmptyIntervals: Boolean = false
    ) = languageSuffix?.lowercase()
        ?.let { TextAttributesKey("$name.$it", layer, fullLine, showEmptyIntervals) }
        ?: TextAttributesKey(name, layer, fullLine, showEmptyIntervals)
}
