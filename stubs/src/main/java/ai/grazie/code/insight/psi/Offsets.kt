// Stand-in for the AI platform's syntax node offset helper.
package ai.grazie.code.insight.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode

fun SyntaxNode.getStartOffsetAsInt(): Int = startOffset.toInt()
