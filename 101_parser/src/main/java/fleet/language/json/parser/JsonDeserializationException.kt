/*
 * A serialization failure that also carries the syntax node its message refers to.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import kotlinx.serialization.SerializationException

class JsonDeserializationException(override val message: String, val node: SyntaxNode) : SerializationException(message)
