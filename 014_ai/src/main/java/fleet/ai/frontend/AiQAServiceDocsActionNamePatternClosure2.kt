package fleet.ai.frontend

/**
 * Builds the pattern of an action reference in a documentation snippet, as the docs write a
 * shortcut: `<shortcut key="$ActionId"/>`. The action id is captured as the group "identifier".
 */
internal object AiQAServiceDocsActionNamePatternClosure2 : () -> Regex {
  override fun invoke(): Regex =
    Regex("""<shortcut\s+key\s*=\s*"\$?(?<identifier>[^"]+)"\s*/?>""")
}
