package fleet.language.kotlin.markup

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

/** The text attributes of Kotlin code: the keys of the editor scheme, suffixed with the language. */
class KotlinEditorSchemeGenerator : EditorSchemeGenerator("kotlin")

val kotlinEditorScheme: KotlinEditorSchemeGenerator = KotlinEditorSchemeGenerator()

fun KotlinEditorSchemeGenerator.getAnnotation(): TextAttributesKey = metadata
fun KotlinEditorSchemeGenerator.getArrow(): TextAttributesKey = punctuationOperator
fun KotlinEditorSchemeGenerator.getBadCharacter(): TextAttributesKey = invalid
fun KotlinEditorSchemeGenerator.getBlockComment(): TextAttributesKey = comment
fun KotlinEditorSchemeGenerator.getBraces(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getBrackets(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getClass(): TextAttributesKey = typeName
fun KotlinEditorSchemeGenerator.getColon(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getComma(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getCommentDoc(): TextAttributesKey = commentDoc
fun KotlinEditorSchemeGenerator.getCommentDocTag(): TextAttributesKey = commentDocTag
fun KotlinEditorSchemeGenerator.getCommentTodo(): TextAttributesKey = commentTodo
fun KotlinEditorSchemeGenerator.getDot(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getDoubleColon(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getEnumEntry(): TextAttributesKey = constant
fun KotlinEditorSchemeGenerator.getFunctionCall(): TextAttributesKey = functionCall
fun KotlinEditorSchemeGenerator.getFunctionDeclaration(): TextAttributesKey = functionDeclaration
fun KotlinEditorSchemeGenerator.getIdentifier(): TextAttributesKey = identifier
fun KotlinEditorSchemeGenerator.getInstanceProperty(): TextAttributesKey = field
fun KotlinEditorSchemeGenerator.getKeyword(): TextAttributesKey = keyword
fun KotlinEditorSchemeGenerator.getLineComment(): TextAttributesKey = comment
fun KotlinEditorSchemeGenerator.getNamedArgument(): TextAttributesKey = namedArgument
fun KotlinEditorSchemeGenerator.getNumber(): TextAttributesKey = number
fun KotlinEditorSchemeGenerator.getObject(): TextAttributesKey = typeName
fun KotlinEditorSchemeGenerator.getOperatorSign(): TextAttributesKey = punctuationOperator
fun KotlinEditorSchemeGenerator.getPackageProperty(): TextAttributesKey = staticField
fun KotlinEditorSchemeGenerator.getParameter(): TextAttributesKey = parameter
fun KotlinEditorSchemeGenerator.getParenthesis(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getQuest(): TextAttributesKey = punctuationOperator
fun KotlinEditorSchemeGenerator.getSemicolon(): TextAttributesKey = punctuation
fun KotlinEditorSchemeGenerator.getString(): TextAttributesKey = string
fun KotlinEditorSchemeGenerator.getStringEscape(): TextAttributesKey = stringEscape
fun KotlinEditorSchemeGenerator.getTypeAlias(): TextAttributesKey = typeName
fun KotlinEditorSchemeGenerator.getTypeParameter(): TextAttributesKey = typeParameter
fun KotlinEditorSchemeGenerator.getUserType(): TextAttributesKey = typeName
fun KotlinEditorSchemeGenerator.getValKeyword(): TextAttributesKey = keyword
fun KotlinEditorSchemeGenerator.getVarKeyword(): TextAttributesKey = keyword
