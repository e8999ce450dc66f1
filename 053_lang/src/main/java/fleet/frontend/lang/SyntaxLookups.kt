package fleet.frontend.lang

import fleet.common.document.DocumentEntity

/** The syntaxes of [this] document in their order, or null when it has none. */
@JvmName("syntaxesOf")
fun DocumentEntity.getSyntaxes(): List<ASTContainer>? = syntaxes

@JvmName("syntaxesOfDocument")
fun getSyntaxes(document: DocumentEntity): List<ASTContainer>? = document.syntaxes

/** The same as [getSyntaxes]: the syntax trees of the document, each in its container. */
@JvmName("astsOf")
fun DocumentEntity.getAsts(): List<ASTContainer>? = syntaxes

@JvmName("astsOfDocument")
fun getAsts(document: DocumentEntity): List<ASTContainer>? = document.syntaxes

/** The first syntax of [document], if any. */
fun getAst(document: DocumentEntity): ASTContainer? = document.syntaxes?.firstOrNull()
