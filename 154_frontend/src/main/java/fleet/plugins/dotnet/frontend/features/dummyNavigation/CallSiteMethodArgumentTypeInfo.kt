/*
 * Categories for the type of an argument at a method call site, with Unknown as the fallback.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

enum class CallSiteMethodArgumentTypeInfo {
    IntNumber,
    FloatNumber,
    Boolean,
    String,
    Char,
    Unknown
}
