/*
 * Exposes one shared HtmlEditorSchemeGenerator instance, built at top-level initialization.
 */
package fleet.language.xml

public val HtmlEditorScheme: HtmlEditorSchemeGenerator = HtmlEditorSchemeGenerator()
