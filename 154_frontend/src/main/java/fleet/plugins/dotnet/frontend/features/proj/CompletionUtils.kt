/*
 * Builds completion items for project files: plain items, snippets, and declarative inserts whose
 * edits and follow-up daemon actions run when the item is accepted. getTextAndOffset strips a
 * <caret> marker and reports its index, and the declarative builders turn that index into cursor
 * offsets. The multiline-tag builder combines CompletionSelection offsets with a computed tag
 * insertion, applies it as a document diff, moves the caret and then invokes completion. Each
 * builder draws a fresh random UID per call.
 */
package fleet.plugins.dotnet.frontend.features.proj

import andel.text.Text
import andel.text.TextRange
import andel.text.insertOperation

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.codeinsight.GlobalDiff
import fleet.api.codeinsight.ProtocolIcon
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.toVersioned
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.DeclarativePayloadItem
import fleet.protocol.code.completion.RelativeTextEdit
import fleet.protocol.code.completion.VariableInformation
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.UID

/**
 * Wraps a TextMate snippet. The description falls back to kind, and hiPriority maps to
 * priorityMajor -10 instead of 0. Lookup strings are value, plus searchTag and filterText when
 * given, with duplicates merged by the set.
 */
fun snippet(
    value: String,
    textMateSnippet: String,
    prefixLength: Int,
    textEdit: AdditionalTextEdit? = null,
    icon: ProtocolIcon? = null,
    hiPriority: Boolean = false,
    description: String? = null,
    searchTag: String? = null,
    variables: List<VariableInformation> = emptyList(),
    kind: String? = null,
    filterText: String? = null,
): CompletionItem.Snippet =
    CompletionItem.Snippet(
        description = description ?: kind,
        key = value,
        textMateSnippet = textMateSnippet,
        variables = variables,
        shortenLongNames = false,
        additionalTextEdits = if (textEdit == null) emptyList() else listOf(textEdit),
        uid = UID.random(),
        prefixLength = prefixLength,
        priorityMajor = if (hiPriority) -10 else 0,
        priorityMinor = 0,
        icon = icon,
        lookupStrings = if (searchTag == null) {
            setOf(value)
        } else {
            setOf(searchTag, value)
        } + listOfNotNull(filterText),
    )
/**
 * Removes only the first placeholder occurrence and returns its index in the original template, so
 * "a<caret>b" gives ("ab", 1). Without the placeholder, the template comes back unchanged with -1.
 */
fun getTextAndOffset(tempate: String, placeholder: String): Pair<String, Long> {
    val caretPosition = tempate.indexOf(placeholder)
    if (caretPosition == -1) return Pair(tempate, -1L)

    val textToInsert = tempate.replaceFirst(placeholder, "")
    return Pair(textToInsert, caretPosition.toLong())
}

/**
 * The caret marker sets where the cursor lands, counted from the same origin as
 * relativeInsertOffset. For example, "foo(<caret>)" with relativeInsertOffset 3 yields
 * cursorOffsetAfter 4 + 3 = 7.
 */
fun codeActionCompletion(
    label: String,
    textWithCaret: String,
    prefixLength: Int,
    icon: ProtocolIcon,
    typeText: String? = null,
    searchTag: String? = null,
    relativeInsertOffset: Long = 0,
    codeActions: List<DaemonApi.QuickFixResponseAction> = emptyList(),
): CompletionItem.DeclarativeInsert {
    val textAndOffset = getTextAndOffset(textWithCaret, "<caret>")
    val textToInsert = textAndOffset.first
    val caretPosition = textAndOffset.second

    // This check runs only when JVM assertions are enabled.
    assert(caretPosition != -1L) { "You have to pass <caret> in textWithCaret" }

    return codeActionCompletion(
        label = label,
        textToInsert = textToInsert,
        prefixLength = prefixLength,
        icon = icon,
        cursorOffsetAfter = caretPosition + relativeInsertOffset,
        typeText = typeText,
        searchTag = searchTag,
        relativeInsertOffset = relativeInsertOffset,
        codeActions = codeActions
    )
}

/**
 * The fallback Basic item inserts nothing itself. The payload's first edit is a zero-width
 * insertion of textToInsert at relativeInsertOffset, followed by any extra relativeTextEdits, and
 * codeActions run after completion. Newline, carriage return and tab are the completion
 * characters, and priorityMajor is fixed at -10.
 */
fun codeActionCompletion(
    label: String,
    textToInsert: String,
    prefixLength: Int,
    icon: ProtocolIcon?,
    cursorOffsetAfter: Long,
    typeText: String? = null,
    searchTag: String? = null,
    relativeInsertOffset: Long = 0,
    codeActions: List<DaemonApi.QuickFixResponseAction> = emptyList(),
    relativeTextEdits: List<RelativeTextEdit> = emptyList(),
): CompletionItem.DeclarativeInsert =
    CompletionItem.DeclarativeInsert(
        fallback = CompletionItem.Basic(
            uid = UID.random(),
            lookupStrings = if (searchTag == null) {
                setOf(label, "")
            } else {
                setOf(searchTag, label, "")
            },
            label = label,
            insertText = "",
            typeText = typeText,
            icon = icon,
            tags = emptySet(),
            tailText = null,
            prefixLength = prefixLength,
            priorityMajor = -10,
            priorityMinor = 0,
            caseSensitive = true,
        ),
        payload = listOf(
            DeclarativePayloadItem(
                completionChars = "\n\r\t",
                postResolveOnBackend = false,
                relativeTextEdits = listOf(RelativeTextEdit(
                    offsetFrom = relativeInsertOffset,
                    offsetTo = relativeInsertOffset,
                    newText = textToInsert,
                )) + relativeTextEdits,
                cursorOffsetAfter = cursorOffsetAfter,
                afterCompletionActions = codeActions.toList()
            ),
        )
    )

/**
 * Builds a plain item whose inserted text defaults to name. Lookup strings always include name and
 * the insert text, plus searchTag and filterText when given; equal strings collapse in the set.
 */
fun completionItem(
    name: String,
    prefixLength: Int,
    majorPriority: Int = 0,
    minorPriority: Long = 0L,
    icon: ProtocolIcon? = null,
    type: String = "",
    insertText: String? = null,
    searchTag: String? = null,
    filterText: String? = null,
): CompletionItem.Basic =
    CompletionItem.Basic(
        uid = UID.random(),
        lookupStrings = if (searchTag == null) {
            setOf(name, insertText ?: name)
        } else {
            setOf(name, insertText ?: name, searchTag)
        } + listOfNotNull(filterText),
        label = name,
        insertText = insertText ?: name,
        typeText = type,
        icon = icon,
        tags = emptySet(),
        tailText = null,
        prefixLength = prefixLength,
        priorityMajor = majorPriority,
        priorityMinor = minorPriority,
        caseSensitive = true,
    )

/**
 * Scores by match kind: "PackageReference" with prefix "Pack" gives -10, with "Ref" gives -5, and
 * with "xyz" gives -1. An empty prefix gives -10 for any string, since every string starts with
 * it.
 */
fun dummyMatchingScore(it: String, prefix: String) =
    if (it.startsWith(prefix))
        -10L
    else if (it.contains(prefix))
        -5L
    else
        -1L

/**
 * Returns null when getTagInsertion yields nothing. Otherwise the item's own edit inserts nothing,
 * and the real change is carried by its after-completion actions.
 */
fun insertContentIntoMultilineTagCompletionItem(
    document: DocumentEntity,
    selection: CompletionSelection,
    text: Text,
    parentTag: SyntaxNode,
    label: String,
    icon: ProtocolIcon,
    template: String
): CompletionItem? {
    val completionPrefix = selection.completionPrefix
    val tagInsert = getTagInsertion(template, parentTag, text, selection) ?: return null
    val relativeInsertOffset = tagInsert.second
    // The offset from getTagInsertion is relative to the caret, so a relative offset of -4 with
    // caret 20 puts the insertion at document offset 16.
    val absoluteInsertOffset = tagInsert.second + selection.caretOffset

    val textAndOffset = getTextAndOffset(tagInsert.first, "<caret>")
    val textToInsert = textAndOffset.first

    val caretPosition = textAndOffset.second
    assert(caretPosition != -1L) { "You have to pass <caret> in textWithCaret" }

    // The insertion is built against the document text as it is now, at the absolute offset
    // computed above.
    val insertText = insertOperation(
        document.text.view(),
        absoluteInsertOffset.toInt(),
        textToInsert,
    )

    // place the caret inside the inserted multi-line tag
    val caretPositionAfter = if (relativeInsertOffset < 0L && relativeInsertOffset + textToInsert.length > 11) {
        // inserted before the caret: shift by the typed prefix as well
        caretPosition + absoluteInsertOffset + selection.completionPrefix.length
    } else {
        // This is the caret's index inside the inserted text plus the insertion start, so
        // caretPosition 5 inserted at offset 16 gives 21.
        caretPosition + absoluteInsertOffset
    }

    // The caret offset refers to the document after the insertion, which is why ApplyDiffAction is
    // listed before NavigateAction and SetCaretSelection.
    val location = SourceRange(
        document.location() as FileDescriptor,
        TextRange(caretPositionAfter, caretPositionAfter)
    )

    // Both prefixLength and searchTag come from the typed prefix. InvokeCompletion comes last, so
    // completion is requested again only after the diff is applied and the caret has moved.
    return codeActionCompletion(
        label = label,
        textToInsert = "",
        prefixLength = completionPrefix.length,
        icon = icon,
        cursorOffsetAfter = 0,
        typeText = null,
        searchTag = completionPrefix,
        relativeInsertOffset = 0,
        codeActions = listOf(
            DaemonApi.ApplyDiffAction(
                diff = GlobalDiff.documentChange(
                    documentId = document.uid,
                    operation = insertText.toVersioned(document),
                )
            ),
            DaemonApi.NavigateAction(location),
            DaemonApi.SetCaretSelection(location),
            DaemonApi.InvokeCompletion,
        )
    )
}
