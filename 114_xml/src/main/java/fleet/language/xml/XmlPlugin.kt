/*
 * Registers HTML, XML and XAML editing support with the frontend when the plugin loads. The load
 * method first hands the plugin's class loader to a new IJLangCleaner entity. It then maps file
 * extensions to three media types and attaches parsers, indenters, formatters, highlighters,
 * commenters and typing assists keyed by language id. XAML has its own media type but reuses the
 * xml language id, so it has no language-level registrations of its own. A named worker watches
 * editors for tags, and each media type gets its own ad hoc project configurator.
 */
package fleet.language.xml

import fleet.frontend.lang.AspectsRegistrar
import fleet.common.fs.ConfiguratorId
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.completion.installCompletionPopupSpecifics
import fleet.frontend.code.formatter.api.boringFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.commenter
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.parser
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter
import fleet.language.xml.formater.HtmlIndenter
import fleet.language.xml.formater.HtmlLineBreakerAndSpacer
import fleet.language.xml.formater.XmlFamilyLangPeculiarities
import fleet.language.xml.formater.XmlIndenter
import fleet.language.xml.formater.XmlLineBreakerAndSpacer
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class XmlPlugin : Plugin<Unit> {
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // The loader comes from this plugin's own class and is stored on the IJLangCleaner entity
    // under loaderAttr.
    val loader = XmlPlugin::class.java.classLoader
    new(IJLangCleaner) {
      it[IJLangCleaner.loaderAttr] = loader
    }

    // All six HTML-family extensions resolve to HtmlMediaType and the html language id.
    registerMediaType(
      arrayOf(
        FileNameMatcher.Extension("html"), FileNameMatcher.Extension("htm"), FileNameMatcher.Extension("sht"),
        FileNameMatcher.Extension("shtm"), FileNameMatcher.Extension("shtml"), FileNameMatcher.Extension("xhtml")
      ),
      HtmlMediaType,
      htmlId,
      IconKeys.FileTypes.html,
      "HTML",
      "html"
    )

    // Besides plain XML and schema formats, this covers many project, build and settings files.
    // The multi-dot entry "dotsettings.user" is listed separately from "dotsettings".
    registerMediaType(
      arrayOf(
        FileNameMatcher.Extension("xml"), FileNameMatcher.Extension("ant"), FileNameMatcher.Extension("fxml"),
        FileNameMatcher.Extension("jhm"), FileNameMatcher.Extension("jnlp"), FileNameMatcher.Extension("jrxml"),
        FileNameMatcher.Extension("rng"), FileNameMatcher.Extension("tld"), FileNameMatcher.Extension("wsdl"),
        FileNameMatcher.Extension("xsd"), FileNameMatcher.Extension("xsl"), FileNameMatcher.Extension("xslt"),
        FileNameMatcher.Extension("xul"), FileNameMatcher.Extension("plist"),
        FileNameMatcher.Extension("dotsettings"), FileNameMatcher.Extension("fsproj"),
        FileNameMatcher.Extension("csproj"), FileNameMatcher.Extension("vbproj"),
        FileNameMatcher.Extension("vcxproj"), FileNameMatcher.Extension("njsproj"),
        FileNameMatcher.Extension("shproj"), FileNameMatcher.Extension("msbuildproj"),
        FileNameMatcher.Extension("esproj"), FileNameMatcher.Extension("dbproj"),
        FileNameMatcher.Extension("pyproj"), FileNameMatcher.Extension("rbproj"),
        FileNameMatcher.Extension("wixproj"), FileNameMatcher.Extension("vdproj"),
        FileNameMatcher.Extension("isproj"), FileNameMatcher.Extension("pssproj"),
        FileNameMatcher.Extension("modelproj"), FileNameMatcher.Extension("props"),
        FileNameMatcher.Extension("targets"), FileNameMatcher.Extension("nuspec"),
        FileNameMatcher.Extension("dotsettings.user")
      ),
      XmlMediaType,
      xmlId,
      IconKeys.FileTypes.xml,
      "XML",
      "xml"
    )

    // XAML reuses xmlId and the xml icon, so only its media type and display name set it apart.
    registerMediaType(
      arrayOf(FileNameMatcher.Extension("xaml")),
      XamlMediaType,
      xmlId,
      IconKeys.FileTypes.xml,
      "XAML",
      "xml"
    )

    // A single completion popup setup is shared by both language ids.
    installCompletionPopupSpecifics(setOf(htmlId, xmlId), XmlCompletionPopupSpecifics)

    parser(htmlId, htmlParser)
    // HtmlIndenter is constructed anew at each use, while the same XmlIndenter value is passed
    // everywhere.
    indenter(htmlId, HtmlIndenter())

    parser(xmlId, xmlParser)
    indenter(xmlId, XmlIndenter)

    // Only xmlId is given XmlFamilyLangPeculiarities here; htmlId gets none.
    langPeculiarities(xmlId, XmlFamilyLangPeculiarities)

    // Each local formatter pairs a language's line-breaker/spacer with its indenter, matching the
    // pairs used below.
    localFormatter(xmlId, LocalFormatter.BoringFormatter(XmlLineBreakerAndSpacer, XmlIndenter))
    localFormatter(htmlId, LocalFormatter.BoringFormatter(HtmlLineBreakerAndSpacer, HtmlIndenter()))

    // The same pairs are wrapped by boringFormatterAdapter for the frontend formatter registry.
    registerFleetFrontendFormatter(xmlId, false, boringFormatterAdapter(XmlLineBreakerAndSpacer, XmlIndenter))
    registerFleetFrontendFormatter(htmlId, false, boringFormatterAdapter(HtmlLineBreakerAndSpacer, HtmlIndenter()))
    // Everything in this loop is identical for both ids, except that each id gets its own
    // XmlCommenter instance.
    for (langId in listOf(htmlId, xmlId)) {
      // HTML and XML share the HTML node highlighter.
      nodeHighlighter(langId, ::htmlNodeHighlighter)
      frontendMarkup(langId, ::intellijDefaultFrontendMarkupHighlighter)
      commenter(langId, XmlCommenter())
      typingAssists(langId, xmlTypingAssists)
    }
    // Node aspects are registered once, outside the per-language loop.
    nodeAspects(AspectsRegistrar::xmlNodeAspects)
    // The worker's label names its purpose, matching tags highlighter, and its body runs
    // watchEditorWithTags.
    worker("matching tags highlighter") {
      watchEditorWithTags()
    }
    // Each media type gets a distinct ConfiguratorId, but all three pass the same second argument.
    adhocProjectConfigurator(HtmlMediaType, {
      AdhocProjectConfiguration(ConfiguratorId("Html"), "intellij")
    })
    adhocProjectConfigurator(XmlMediaType, {
      AdhocProjectConfiguration(ConfiguratorId("Xml"), "intellij")
    })
    adhocProjectConfigurator(XamlMediaType, {
      AdhocProjectConfiguration(ConfiguratorId("Xaml"), "intellij")
    })
  }

  /**
   * The companion object doubles as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>
}
