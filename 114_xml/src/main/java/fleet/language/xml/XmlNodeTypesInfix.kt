package fleet.language.xml

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** True when this node is there and its type is one of [types]; the infix form of [typeIn] for an array of types. */
@JvmName("typeInArray")
infix fun SyntaxNode?.typeIn(types: Array<out Any>): Boolean = this != null && this.type in types
