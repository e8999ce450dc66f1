package fleet.frontend.lang

import fleet.common.document.DocumentEntity

/** Extension form of [getAst]: the first syntax tree of this document, if it has one. */
@JvmName("getAstOfDocument")
fun DocumentEntity.getAst(): ASTContainer? = getAst(this)
