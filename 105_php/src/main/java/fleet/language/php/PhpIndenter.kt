package fleet.language.php

import fleet.api.FileAddress
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions

/** Indents PHP lines with [PhpLineIndentProvider], under the `php` editor config options. */
internal class PhpIndenter : IntellijIndenter() {
  override fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider =
    PhpLineIndentProvider(text, tokens, toIndentOptions(editorConfig, path, "php"))
}
