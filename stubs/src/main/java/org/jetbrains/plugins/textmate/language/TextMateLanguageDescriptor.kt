// Stand-in for the TextMate plugin's language descriptor: a root scope name with its grammar.
package org.jetbrains.plugins.textmate.language

import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor

data class TextMateLanguageDescriptor(val rootScopeName: CharSequence, val rootSyntaxNode: SyntaxNodeDescriptor)
